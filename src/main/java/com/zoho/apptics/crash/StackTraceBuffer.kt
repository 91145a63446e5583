package com.zoho.apptics.crash

import java.io.ByteArrayOutputStream

/**
 * Caps the collected trace at 100000 bytes.
 */
class StackTraceBuffer : ByteArrayOutputStream() {
    override fun write(b: ByteArray) {

        // If the buffer has reached maximum size, then just
        // ignore the stack trace lines.
        if (this.size() + b.size > 100000) {
            // The whole chunk is dropped, never cut, so the output stays at or under the cap; a
            // later smaller chunk may still fit.
            return
        }
        super.write(b)
    }
}
