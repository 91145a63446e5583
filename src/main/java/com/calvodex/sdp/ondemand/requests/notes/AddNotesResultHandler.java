package com.calvodex.sdp.ondemand.requests.notes;

import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse;

import kotlin.jvm.functions.Function1;

/**
 * Binds a request id and a note id to one of three view-model steps, chosen by actionId.
 */
public final class AddNotesResultHandler implements Function1 {
    public final /* synthetic */ int actionId;
    public final /* synthetic */ String requestId;
    public final /* synthetic */ String noteId;
    public final /* synthetic */ AddNotesBottomSheetViewModel viewModel;

    public /* synthetic */ AddNotesResultHandler(AddNotesBottomSheetViewModel addNotesBottomSheetViewModel, String requestId, String noteId, int i) {
        this.actionId = i;
        this.requestId = requestId;
        this.noteId = noteId;
        this.viewModel = addNotesBottomSheetViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.actionId;
        String noteId = this.noteId;
        String requestId = this.requestId;
        AddNotesBottomSheetViewModel addNotesBottomSheetViewModel = this.viewModel;
        // Cases 0 and 1 receive a token String, and the default case receives a
        // NoteDetailsResponse. Passing the wrong type for the chosen id throws ClassCastException.
        switch (i) {
            case 0: {
                String token = (String) obj;
                return addNotesBottomSheetViewModel.createEditNoteSource(requestId, noteId, token);
            }
            case 1: {
                String token = (String) obj;
                return addNotesBottomSheetViewModel.createDeleteNoteSource(requestId, noteId, token);
            }
            // Every id other than 0 and 1 lands here, so only the response handler accepts input
            // that is not a String.
            default:
                NoteDetailsResponse noteDetailsResponse = (NoteDetailsResponse) obj;
                return addNotesBottomSheetViewModel.handleNoteDetailsResponse(requestId, noteId, noteDetailsResponse);
        }
    }
}
