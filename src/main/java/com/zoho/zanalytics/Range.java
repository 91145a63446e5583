/*
 * Immutable pair of two values of independent types, compared by value so it can serve as a map
 * key or a set member.
 */
package com.zoho.zanalytics;

import java.util.Objects;

class Range<F,L>{

        public final F first;
        public final L second;

        public Range(F first,L second){
            this.first = first;
            this.second = second;
        }

        /**
         * The type parameters play no part in equality: any Range whose first and second fields
         * are equal matches, and null fields match null.
         */
        public boolean equals(Object o) {
            if (!(o instanceof Range)) {
                return false;
            }
            Range r = (Range) o;
            return Objects.equals(r.first, first)
                    && Objects.equals(r.second, second);
        }

        /**
         * Combines the two hashes with XOR, so Range(a, b) and Range(b, a) hash alike, and a pair
         * of equal values hashes to 0.
         */
        public int hashCode() {
            int firstHash = (first == null) ? 0 : first.hashCode();
            int secondHash = (second == null) ? 0 : second.hashCode();

            return firstHash ^ secondHash;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Range{").append(first).append(" ").append(second).append("}");
            return sb.toString();
        }
}
