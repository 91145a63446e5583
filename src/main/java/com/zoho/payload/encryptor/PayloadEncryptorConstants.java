/*
 * Declares a final holder class with no constants or other members.
 */
package com.zoho.payload.encryptor;

public final class PayloadEncryptorConstants {
}
