/*
 * Routes RxJava map, combine and filter calls to one wrapped function object chosen by an integer
 * mode. Each entry point switches on mode, casts target to the type that mode expects and forwards
 * the input. Mode and target must therefore be paired when the adapter is built. A mismatch throws
 * ClassCastException only when the stream calls it.
 */
package app.share.lambdas

import app.api.dispatch.ApiCallFunction
import app.dispatch.ResponseMerger
import app.dispatch.ResultDispatcher
import app.requests.properties.RequestPropertiesLambda
import app.beldabex.ViewModelCallFunction
import app.beldabex.ApprovalChainFunction
import app.beldabex.SolutionApiFunction
import app.beldabex.SolutionCommentsListFunction
import app.beldabex.SolutionListFunction
import app.templates.lambdas.TemplateCategoryLambda
import app.templates.lambdas.TemplateListLambda
import app.templates.lambdas.ViewModelOAuthLambda
import com.calvodex.sdp.ondemand.requests.templates.viewmodel.RequestTemplateCategoryViewmodel
import com.calvodex.sdp.ondemand.requests.templates.viewmodel.RequestTemplateViewModel
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

// Adapts Kotlin function objects to RxJava interfaces; the mode selects which wrapped function is used.
internal class RxFunctionAdapter(
    private val target: Any,
    private val mode: Int,
) : Function<Any, Any>, BiFunction<Any, Any, Any>, Predicate<Any> {
    /**
     * Modes 4, 12, 19, 26 and any value not listed fall into else and call SolutionListFunction.
     */
    override fun apply(value: Any): Any = when (mode) {
        0 -> (target as ShareEditTokenLambda).invoke(value)
        // The !! turns a null result into a NullPointerException here, because an RxJava Function
        // may not return null. Modes 6, 22 and 24 do the same.
        1 -> (target as ApiCallFunction).invoke(value)!!
        2 -> (target as ShareDetailsLambda).invoke(value)
        3 -> (target as ShareDetailsLambda).invoke(value)
        5 -> (target as ViewModelCallFunction).invoke(value)
        6 -> (target as ResultDispatcher).invoke(value)!!
        7 -> (target as ViewModelCallFunction).invoke(value)
        8 -> (target as ViewModelCallFunction).invoke(value)
        // The input is cast to String, so any other type throws ClassCastException. Modes 14, 15,
        // 18 and 28 do the same.
        9 -> (target as RequestPropertiesLambda).invoke(value as String)
        10 -> (target as TemplateCategoryLambda).invoke(value)
        11 -> {
            (target as RequestTemplateCategoryViewmodel).handleError(value as Throwable, false)
            Unit
        }
        13 -> (target as TemplateCategoryLambda).invoke(value)
        14 -> (target as ViewModelOAuthLambda).invoke(value as String)
        15 -> (target as RequestPropertiesLambda).invoke(value as String)
        16 -> (target as TemplateListLambda).invoke(value)
        17 -> {
            (target as RequestTemplateViewModel).handleError(value as Throwable, false)
            Unit
        }
        18 -> (target as ViewModelOAuthLambda).invoke(value as String)
        20 -> (target as TemplateListLambda).invoke(value)
        21 -> (target as SolutionApiFunction).invoke(value)
        22 -> (target as SolutionCommentsListFunction).invoke(value)!!
        23 -> (target as ApprovalChainFunction).invoke(value)
        24 -> (target as ApiCallFunction).invoke(value)!!
        25 -> (target as SolutionListFunction).invoke(value)
        27 -> (target as SolutionListFunction).invoke(value)
        28 -> (target as ViewModelOAuthLambda).invoke(value as String)
        else -> (target as SolutionListFunction).invoke(value)
    }
    /**
     * Both branches are identical: every mode forwards the pair to ResponseMerger.
     */
    override fun apply(first: Any, second: Any): Any = when (mode) {
        4 -> (target as ResponseMerger).invoke(first, second)!!
        else -> (target as ResponseMerger).invoke(first, second)!!
    }
    /**
     * The invoke result is cast to Boolean. Mode 12 filters with TemplateCategoryLambda, and every
     * other mode filters with TemplateListLambda.
     */
    override fun test(value: Any): Boolean = when (mode) {
        12 -> (target as TemplateCategoryLambda).invoke(value) as Boolean
        else -> (target as TemplateListLambda).invoke(value) as Boolean
    }
}
