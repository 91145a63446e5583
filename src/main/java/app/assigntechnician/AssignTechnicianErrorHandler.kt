/*
 * Serves as an onErrorReturn handler. It sends the error to the view model's group-list handler
 * for case 0 or to its technician-list handler for any other case, passing false, and returns Unit
 * as the fallback value.
 */
package app.assigntechnician

import com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel.AssignTechnicianViewModel
import io.reactivex.functions.Function

class AssignTechnicianErrorHandler (val viewModel: AssignTechnicianViewModel, val caseIndex: Int) :
    Function<Throwable, Any> {
    override fun apply(error: Throwable): Any {
        when (caseIndex){
            0 ->{
                viewModel.handleGroupListError(error, false)
            }
            else->{
                viewModel.handleTechnicianListError(error, false)
            }
        }
        return Unit
    }
}
