package com.fensaza.scanner_library.mlvisionbarcode

/**
 * An interface to process the images.
 */
interface VisionImageProcessor
