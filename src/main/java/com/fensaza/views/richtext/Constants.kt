/*
 * Holds the input-type string that makes the input dialog hide its second field.
 */
package com.fensaza.views.richtext

public object Constants {

    public object InputType {
        public const val IMAGE_LINK: String = "image_link"
    }
}
