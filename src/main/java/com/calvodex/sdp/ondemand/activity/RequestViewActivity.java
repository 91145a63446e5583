/*
 * Hosts a request view in a multi-pane layout and stacks up to two more panes to its right: an
 * action fragment and a secondary action fragment. Results flow leftwards. A pane's results go to
 * the fragment before it, then the panes after that fragment are removed. When TaskHelper reports
 * no activity instance, the removal is recorded in the static updateResult and applied in onResume
 * instead. The pane references and the pending code are static, so they outlast a recreated
 * activity, and loadFragments rebinds them from the restored panes.
 */
package com.calvodex.sdp.ondemand.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calvodex.sdp.ondemand.fragments.BaseFragment;
import com.calvodex.sdp.ondemand.fragments.EditRequest;
import com.calvodex.sdp.ondemand.fragments.Reply;
import com.calvodex.sdp.ondemand.fragments.RequestView;
import com.calvodex.sdp.ondemand.fragments.WorkLog;
import com.calvodex.sdp.ondemand.util.SDPOnDemandPaneSizer;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.TaskHelper;
import com.calvodex.sdp.ondemand.util.UpdateResults;
import com.mivarix.paneslayout.PanesActivity;

public class RequestViewActivity extends PanesActivity {

    /**
     * Codes held in updateResult; ACTION_UPDATE leads to removing every pane after the request
     * view, SECONDARY_ACTION_UPDATE to removing those after the action fragment.
     */
    private static final int NO_UPDATE = 0;
    private static final int ACTION_UPDATE = 4;
    private static final int SECONDARY_ACTION_UPDATE = 5;

    /**
     * Static, so a removal deferred while no activity is attached is still seen by the next
     * instance that resumes; it is reset to NO_UPDATE once applied.
     */
    private static int updateResult = NO_UPDATE;

    /**
     * Fragment in the second pane (index 1); the secondary one below sits in the third pane (index
     * 2).
     */
    private static BaseFragment actionFragment;
    private static BaseFragment secondaryActionFragment;

    /**
     * Leftmost pane, index 0; addActionFragment places new panes after it.
     */
    private RequestView contentFragment;
    SDPUtil sdpUtil = SDPUtil.INSTANCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the base class builds its
        // views.
        sdpUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        setPaneSizer(new SDPOnDemandPaneSizer());
        sdpUtil.setIsPhone(this.isPhone());
        sdpUtil.getActionBar(this, null);
        // On first launch the request view is built from the intent extras; on recreation the
        // restored menu fragment is reused and the other panes are rebound.
        if (savedInstanceState == null) {
            contentFragment = new RequestView();
            contentFragment.setArguments(getIntent().getExtras());
            setMenuFragment(contentFragment);
        } else {
            contentFragment = (RequestView) getMenuFragment();
            loadFragments();
        }
        // If the stored locale differs from the current one, config-change handling runs; either
        // way the current locale is then stored.
        if (SDPUtil.INSTANCE.getLocale() != null) {
            if (!SDPUtil.INSTANCE.getLocale().equals(this.getResources().getConfiguration().locale)) {
                onConfigurationChanged(this.getResources().getConfiguration());
            }
        }
        SDPUtil.INSTANCE.setLocale(this.getResources().getConfiguration().locale);

        setPanesDummyBackground(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tasks attach to this activity while it is resumed and are detached in onPause.
        TaskHelper.getInstance().attachAll(this);
        // Applies a deferred removal; for example, 4 (ACTION_UPDATE) calls updateActionResults,
        // removing all panes after the request view.
        if (updateResult != NO_UPDATE) {
            if (updateResult == ACTION_UPDATE) {
                updateActionResults();
            } else if (updateResult == SECONDARY_ACTION_UPDATE) {
                updateSecondaryActionResults();
            }
            updateResult = NO_UPDATE;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        TaskHelper.getInstance().detachAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDPUtil.INSTANCE.setLocale(this.getResources().getConfiguration().locale);
    }

    private void loadFragments() {
        // Runs posted so the restored panes exist. With two panes only the action fragment is
        // rebound, paging is turned off and the move to index 1 is replayed; with three or more
        // both are rebound; with one the static fields are left unchanged.
        sdpUtil.executePostRunnable(this, new Runnable() {
            @Override
            public void run() {
                try {
                    int count = getFragmentCount();
                    if (count == 2) {
                        actionFragment = (BaseFragment) RequestViewActivity.this.getFragment(1);
                        secondaryActionFragment = null;
                        contentFragment.setPagingEnabled(false);
                        internalOnIndexChanged(0, 1);
                    } else if (count > 2) {
                        actionFragment = (BaseFragment) RequestViewActivity.this.getFragment(1);
                        secondaryActionFragment = (BaseFragment) RequestViewActivity.this.getFragment(2);
                        contentFragment.setPagingEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A new action pane clears the secondary reference and is added directly after the request
     * view.
     */
    public void addActionFragment(Bundle args, BaseFragment actionFragment) {
        actionFragment.setArguments(args);
        RequestViewActivity.actionFragment = actionFragment;
        secondaryActionFragment = null;
        addFragmentModified(contentFragment, actionFragment);
    }

    /**
     * The new pane is placed after the current actionFragment, so it belongs to whichever action
     * pane is open.
     */
    public void addSecondaryActionFragment(Bundle args, BaseFragment secondaryActionFragment) {
        secondaryActionFragment.setArguments(args);
        RequestViewActivity.secondaryActionFragment = secondaryActionFragment;
        addFragmentModified(actionFragment, secondaryActionFragment);
    }

    /**
     * The action fragment gets the results first if it implements UpdateResults; the panes after
     * it are then removed now, or the removal is deferred as SECONDARY_ACTION_UPDATE when
     * TaskHelper has no activity instance.
     */
    public void deliverSecondaryActionResults(final Bundle results) {
        sdpUtil.executePostRunnable(this, new Runnable() {
            @Override
            public void run() {
                sdpUtil.hideKeyboard(RequestViewActivity.this);
                if (actionFragment != null && actionFragment instanceof UpdateResults) {
                    ((UpdateResults) actionFragment).updateResults(results);
                }
                if (TaskHelper.getActivityInstance() == null) {
                    updateResult = SECONDARY_ACTION_UPDATE;
                } else {
                    updateSecondaryActionResults();
                }
            }
        });
    }


    private void updateSecondaryActionResults() {
        // The closing pane stops contributing to the options menu before it is removed.
        if (secondaryActionFragment != null) {
            secondaryActionFragment.setHasOptionsMenu(false);
        }
        internalRemoveAfter(4);
        updateResult = NO_UPDATE;
    }

    // 3 removes everything after the request view, 4 everything after the action fragment
    private void internalRemoveAfter(int type) {
        try {
            switch (type) {
                case 3:
                    // Both references are cleared with the panes, so onBackPressed falls through
                    // to the request view afterwards.
                    removeAfter(contentFragment);
                    actionFragment = null;
                    secondaryActionFragment = null;
                    break;
                case 4:
                    // Only the secondary reference is cleared; the action pane stays open.
                    removeAfter(actionFragment);
                    secondaryActionFragment = null;
                    break;
                default:
                    break;
            }
        } catch (IllegalStateException e) {
            // If removal throws IllegalStateException the panes stay. When the action pane is a
            // WorkLog, its work logs are fetched again in a posted runnable.
            sdpUtil.executePostRunnable(this, new Runnable() {
                @Override
                public void run() {
                    try {
                        if (actionFragment != null && actionFragment instanceof WorkLog) {
                            ((WorkLog) actionFragment).runGetWorkLogsTask(true, 0, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFragmentModified(final Fragment prevFragment, final Fragment newFragment) {
        // Nothing is added once the activity is finishing; the add runs posted, and any exception
        // is printed and dropped.
        if (!isFinishing()) {
            sdpUtil.executePostRunnable(this, new Runnable() {
                @Override
                public void run() {
                    try {
                        if (newFragment instanceof RequestView) {
                            sdpUtil.hideKeyboard(RequestViewActivity.this);
                        }
                        addFragment(prevFragment, newFragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The same pattern one level further left: the request view receives the results, then
     * everything after it is removed now or deferred as ACTION_UPDATE.
     */
    public void deliverActionResults(final Bundle results) {
        sdpUtil.executePostRunnable(this, new Runnable() {
            @Override
            public void run() {
                sdpUtil.hideKeyboard(RequestViewActivity.this);
                if (contentFragment != null && contentFragment instanceof UpdateResults) {
                    ((UpdateResults) contentFragment).updateResults(results);
                }
                if (TaskHelper.getActivityInstance() == null) {
                    updateResult = ACTION_UPDATE;
                } else {
                    updateActionResults();
                }
            }
        });
    }

    private void updateActionResults() {
        if (actionFragment != null) {
            actionFragment.setHasOptionsMenu(false);
        }
        internalRemoveAfter(3);
        updateResult = NO_UPDATE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded only when the action pane is a Reply.
        if (actionFragment != null && actionFragment instanceof Reply) {
            actionFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    /**
     * Acts only on moves that start at index 0. Going to 0 hides the keyboard, restores the
     * request view's menu and paging, and titles the action bar " #" plus the current request.
     * Going to 1 turns paging off unless the visible fragment is still the request view.
     */
    private void internalOnIndexChanged(final int prevFragment, final int nextFragment) {
        sdpUtil.executePostRunnable(this, new Runnable() {

            @Override
            public void run() {
                try {
                    if (prevFragment == 0 && contentFragment != null && contentFragment instanceof RequestView) {
                        RequestView rqView = (RequestView) contentFragment;
                        if (nextFragment == 0) {
                            sdpUtil.hideKeyboard(RequestViewActivity.this);
                            rqView.setHasOptionsMenu(true);
                            rqView.setPagingEnabled(true);
                            sdpUtil.getActionBar(RequestViewActivity.this, " #" + contentFragment.getCurrentRequest());
                        } else if (nextFragment == 1 && (!(getCurrentVisibleFragment() instanceof RequestView))) {
                            rqView.setPagingEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onMenuOpened(int position) {
    }

    @Override
    public void onMenuClosed(int position) {
    }

    @Override
    public void onBackPressed() {
        // Back goes to the deepest open pane first: secondary, then action, then request view. A
        // backPressed returning true means the pane handled it. For the request view, default back
        // handling runs only while it is the visible pane.
        Fragment currentVisibleFragment = getCurrentVisibleFragment();
        if (currentVisibleFragment != null) {
            sdpUtil.hideKeyboard(RequestViewActivity.this);
            if (secondaryActionFragment != null) {
                if (!secondaryActionFragment.backPressed()) {
                    super.onBackPressed();
                }
            } else if (actionFragment != null) {
                if (!actionFragment.backPressed()) {
                    super.onBackPressed();
                }
            } else if (contentFragment != null) {
                if (!contentFragment.backPressed()) {
                    if (currentVisibleFragment instanceof RequestView) {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    public void onIndexChanged(int leftIndex, int rightIndex) {
        internalOnIndexChanged(leftIndex, rightIndex);
    }

    @Override
    public boolean handleOnUpPressed() {
        // Returns false when the request view is visible, after running back handling, or for an
        // EditRequest whose arguments set "From RequestDetails" to true. All other cases,
        // including a thrown exception, return true.
        try {
            sdpUtil.hideKeyboard(RequestViewActivity.this);
            Fragment currentVisibleFragment = getCurrentVisibleFragment();
            if (currentVisibleFragment != null) {
                if (currentVisibleFragment instanceof RequestView) {
                    onBackPressed();
                    return false;
                } else if (currentVisibleFragment instanceof EditRequest) {
                    EditRequest editRequest = (EditRequest) currentVisibleFragment;
                    boolean fromRequestDetails = (editRequest.getArguments().getBoolean("From RequestDetails", false));
                    if (fromRequestDetails) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onScrollFinished() {
        // After scrolling settles, panes right of the visible one are dropped: a visible
        // RequestView removes all after it (3), and a visible UpdateResults pane removes those
        // after the action fragment (4).
        Fragment currentVisibleFragment = getCurrentVisibleFragment();
        if (currentVisibleFragment != null) {
            if (currentVisibleFragment instanceof RequestView) {
                internalRemoveAfter(3);
            } else if (currentVisibleFragment instanceof UpdateResults) {
                internalRemoveAfter(4);
            }
        }

    }

}
