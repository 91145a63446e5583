/*
 * RxJava Action whose indicator chooses the work done when it runs. Indicators 0 and 1 treat
 * target as a RequestFafrViewModel and apply its priority matrix for the form-load or the
 * form-submit rule type. Any other value calls target as a Kotlin Function0 and ignores its
 * result.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel;

import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrRuleType;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function0;

public final class FafrRuleAction implements Action {
    public final int indicator;
    public final Object target;

    public FafrRuleAction(Object target, int indicator) {
        this.indicator = indicator;
        this.target = target;
    }

    @Override
    public final void run() {
        // The type of target must match the indicator; for example, a Function0 paired with 0
        // throws ClassCastException when run is called.
        switch (indicator) {
            case 0:
                RequestFafrViewModel requestFafrViewModel = (RequestFafrViewModel) target;
                FafrRuleType fafrRuleType = FafrRuleType.ON_FORM_LOAD;
                requestFafrViewModel.applyPriorityMatrix(fafrRuleType);
                return;
            case 1:
                RequestFafrViewModel requestFafrViewModel2 = (RequestFafrViewModel) target;
                FafrRuleType fafrRuleType2 = FafrRuleType.ON_FORM_SUBMIT;
                requestFafrViewModel2.applyPriorityMatrix(fafrRuleType2);
                return;
            default:
                ((Function0) target).invoke();
                return;
        }
    }
}
