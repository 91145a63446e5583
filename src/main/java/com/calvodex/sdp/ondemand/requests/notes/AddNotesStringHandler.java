/*
 * Binds the fields of a note update and, when invoked with a String, hands them together with that
 * string to the view model's createUpdateNoteSource, returning its result.
 */
package com.calvodex.sdp.ondemand.requests.notes;

import kotlin.jvm.functions.Function1;

public final class AddNotesStringHandler implements Function1 {
    public final String requestId;
    public final boolean isPublic;
    public final boolean isPinned;
    public final String noteId;
    public final String description;
    public final AddNotesBottomSheetViewModel viewModel;

    public AddNotesStringHandler(AddNotesBottomSheetViewModel viewModel, String requestId, boolean isPublic, boolean isPinned, String noteId, String description) {
        this.viewModel = viewModel;
        this.requestId = requestId;
        this.isPublic = isPublic;
        this.isPinned = isPinned;
        this.noteId = noteId;
        this.description = description;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // A non-String argument makes the cast throw. The two booleans are passed by position, so
        // they must stay in the order createUpdateNoteSource declares.
        return viewModel.createUpdateNoteSource(requestId, isPublic, isPinned, noteId, description, (String) obj);
    }
}
