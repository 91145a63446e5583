/*
 * Routes a list-item click to one of two handlers picked by an integer action code, using the
 * target, item and view holder stored at construction. onClick casts these to the types its branch
 * expects, so a mismatched set fails with a ClassCastException at click time.
 */
package app.ui.clicks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter;
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel;
import com.calvodex.sdp.ondemand.dashboard.portalsearch.GlobalSearchActivity;
import com.calvodex.sdp.ondemand.dashboard.portalsearch.GlobalSearchUiModel;
import com.calvodex.sdp.ondemand.dashboard.portalsearch.adapter.GlobalSearchAdapter;

// Action 0 loads more global search results; any other action opens a system notification link.
public final class ItemClickListener implements View.OnClickListener {
   /**
    * Receives the callback: a GlobalSearchActivity for action 0, a conversation click listener
    * otherwise.
    */
   public final Object target;
   public final Object item;
   public final RecyclerView.ViewHolder holder;
   public final int action;

   public ItemClickListener(Object target, Object item, RecyclerView.ViewHolder holder, int action) {
      this.action = action;
      this.target = target;
      this.item = item;
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      Object target = this.target;
      RecyclerView.ViewHolder holder = this.holder;
      Object item = this.item;
      // Only 0 is matched explicitly, so every other code, such as 1 or -5, takes the notification
      // branch.
      switch(this.action) {
      case 0:
         int loadMoreViewType = GlobalSearchAdapter.GlobalSearchLoadMoreViewHolder.VIEW_TYPE;
         // The view-more item supplies module, module name and page number, and the holder's c()
         // value is passed last.
         GlobalSearchUiModel.GlobalSearchViewMore viewMore = (GlobalSearchUiModel.GlobalSearchViewMore)item;
         ((GlobalSearchActivity)target).loadMoreModuleResults(viewMore.getModule(), viewMore.getModuleName(), viewMore.getPageNo(), ((GlobalSearchAdapter.GlobalSearchLoadMoreViewHolder)holder).c());
         break;
      default:
         int notificationViewType = ConversationListAdapter.SystemNotificationViewHolder.viewType;
         String link = ((SDPConversationModel)item).getNetworkStatus().getLink();
         // A notification without a link falls back to the research page URL string resource, read
         // through the holder.
         if (link == null) {
            link = ((ConversationListAdapter.SystemNotificationViewHolder)holder).getString(R.string.sdp_research_page_url);
         }

         ((ConversationListAdapter.IOnConversationClicked)target).onLinkClicked(link);
      }

   }
}
