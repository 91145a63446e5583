package com.fensaza.views.richtext

/**
 * Interface describing a rich text editor component.
 */
public interface IRichTextEditor
