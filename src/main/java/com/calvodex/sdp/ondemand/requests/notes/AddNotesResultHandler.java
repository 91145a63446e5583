/*
 * One-argument function that passes its argument, with a stored request id and note id, to one of
 * three view-model methods chosen by actionId. It returns whatever that method returns.
 */
package com.calvodex.sdp.ondemand.requests.notes;

import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse;

import kotlin.jvm.functions.Function1;

public final class AddNotesResultHandler implements Function1 {
    public final int actionId;
    public final String requestId;
    public final String noteId;
    public final AddNotesBottomSheetViewModel viewModel;

    public AddNotesResultHandler(AddNotesBottomSheetViewModel viewModel, String requestId, String noteId, int actionId) {
        this.actionId = actionId;
        this.requestId = requestId;
        this.noteId = noteId;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Ids 0 and 1 expect a String and the default expects a NoteDetailsResponse, and an
        // argument of another type makes the cast throw ClassCastException. Any id above 1 takes
        // the default path.
        switch (actionId) {
            case 0: {
                return viewModel.createEditNoteSource(requestId, noteId, (String) obj);
            }
            case 1: {
                return viewModel.createDeleteNoteSource(requestId, noteId, (String) obj);
            }
            default:
                return viewModel.handleNoteDetailsResponse(requestId, noteId, (NoteDetailsResponse) obj);
        }
    }
}
