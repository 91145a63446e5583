package com.calvodex.sdp.ondemand.requests.notes;

import kotlin.jvm.functions.Function1;

/**
 * Captures every option for a new note, so that adding it needs only the String that arrives
 * later.
 */
public final class AddNotesSubmitHandler implements Function1 {
    public final /* synthetic */ String requestId;
    public final /* synthetic */ boolean isPublic;
    public final /* synthetic */ boolean isPinned;
    public final /* synthetic */ boolean notifyTechnician;
    public final /* synthetic */ boolean showToRequester;
    public final /* synthetic */ String description;
    public final /* synthetic */ AddNotesBottomSheetViewModel viewModel;

    public AddNotesSubmitHandler(AddNotesBottomSheetViewModel addNotesBottomSheetViewModel, String requestId, boolean isPublic, boolean isPinned, boolean notifyTechnician, boolean showToRequester, String description) {
        this.viewModel = addNotesBottomSheetViewModel;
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
        String str = (String) obj;
        AddNotesBottomSheetViewModel addNotesBottomSheetViewModel = this.viewModel;
        return addNotesBottomSheetViewModel.addRequestNotesSource(this.requestId, this.isPublic, this.isPinned, this.notifyTechnician, this.showToRequester, this.description, str);
    }
}
