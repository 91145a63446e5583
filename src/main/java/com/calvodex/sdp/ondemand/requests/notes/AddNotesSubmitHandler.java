package com.calvodex.sdp.ondemand.requests.notes;

import kotlin.jvm.functions.Function1;

/**
 * Captures every option for a new note, so that adding it needs only the String that arrives
 * later.
 */
public final class AddNotesSubmitHandler implements Function1 {
    public final String requestId;
    public final boolean isPublic;
    public final boolean isPinned;
    public final boolean notifyTechnician;
    public final boolean showToRequester;
    public final String description;
    public final AddNotesBottomSheetViewModel viewModel;

    public AddNotesSubmitHandler(AddNotesBottomSheetViewModel viewModel, String requestId, boolean isPublic, boolean isPinned, boolean notifyTechnician, boolean showToRequester, String description) {
        this.viewModel = viewModel;
        this.requestId = requestId;
        this.isPublic = isPublic;
        this.isPinned = isPinned;
        this.notifyTechnician = notifyTechnician;
        this.showToRequester = showToRequester;
        this.description = description;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a String, or the cast throws. The argument order must match the
        // order of addRequestNotesSource's parameters, since the four booleans are easy to
        // swap.
        return viewModel.addRequestNotesSource(requestId, isPublic, isPinned, notifyTechnician, showToRequester, description, (String) obj);
    }
}
