package com.fensaza.views.richtext

/**
 * Interface for uploading inline images in the Rich Text Editor.
 */
public interface InlineImageUploader
