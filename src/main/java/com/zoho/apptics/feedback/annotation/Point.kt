package com.zoho.apptics.feedback.annotation

/** A corner of a blur rectangle in view coordinates; the second corner follows the finger. */
class Point(var x: Float, var y: Float)
