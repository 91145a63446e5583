package com.calvodex.sdp.ondemand.requests.notes;

import kotlin.jvm.functions.Function1;

/**
 * Captures the fields of an edited note so the update source can be built once the String argument
 * arrives.
 */
public final class AddNotesStringHandler implements Function1 {
    public final /* synthetic */ String requestId;
    public final /* synthetic */ boolean isPublic;
    public final /* synthetic */ boolean isPinned;
    public final /* synthetic */ String noteId;
    public final /* synthetic */ String description;
    public final /* synthetic */ AddNotesBottomSheetViewModel viewModel;

    public AddNotesStringHandler(AddNotesBottomSheetViewModel addNotesBottomSheetViewModel, String requestId, boolean isPublic, boolean isPinned, String noteId, String description) {
        this.viewModel = addNotesBottomSheetViewModel;
        this.requestId = requestId;
        this.isPublic = isPublic;
        this.isPinned = isPinned;
        this.noteId = noteId;
        this.description = description;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a String, or the cast throws. It goes last in the call, after the
        // captured fields.
        String str = (String) obj;
        AddNotesBottomSheetViewModel addNotesBottomSheetViewModel = this.viewModel;
        return addNotesBottomSheetViewModel.createUpdateNoteSource(this.requestId, this.isPublic, this.isPinned, this.noteId, this.description, str);
    }
}
