/*
 * Runs one deferred step that kind selects, using three untyped inputs. Kind 0 reads an encrypted
 * file through CryptoUtil. The other kinds post values to events on a RequestFafrViewModel. Ref
 * holders are read only when invoke runs, so the values posted are whatever the caller left in
 * them at that moment.
 */
package app.crypto.functions

import com.google.crypto.tink.StreamingAead
import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrAddOptionRemoveOption
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrRuleType
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.RequestFafrViewModel
import java.io.File
import kotlin.jvm.internal.Ref

class FafrViewModelAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> CryptoUtil.readEncryptedFile(first as File, second as StreamingAead, third as String)
            1 -> {
                first as RequestFafrViewModel
                // The ref's element is read at call time and may be null, in which case null is
                // posted as the priority update.
                first.priorityUpdateEvent.setValue((second as Ref.ObjectRef<*>).element as Boolean?)
                first.fieldOptionsEvent.setValue(third as FafrAddOptionRemoveOption)
                Unit
            }
            2 -> {
                first as RequestFafrViewModel
                // Posts the data item and rule type together as one pair, item first.
                first.uiThreadEvent.setValue(Pair(second as AddRequestDataItem, third as FafrRuleType))
                Unit
            }
            else -> {
                first as RequestFafrViewModel
                // The shared ref holds the options; the priority update is sent as FafrNotifier
                // sends it.
                first.priorityUpdateEvent.setValue(true)
                // Options are posted only when the shared flag is true at call time. The options
                // element may be null and is posted as it stands.
                if ((third as Ref.BooleanRef).element) {
                    first.fieldOptionsEvent.setValue((second as Ref.ObjectRef<*>).element as FafrAddOptionRemoveOption?)
                }
                Unit
            }
        }
}
