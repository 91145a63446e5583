/*
 * Declares an empty class with no members or behavior.
 */
package com.zoho.apptics.feedback

class AppticsFeedbackConsts {
}
