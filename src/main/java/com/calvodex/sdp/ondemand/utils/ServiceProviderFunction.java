/*
 * Produces a value for a lazy delegate, chosen by type and computed from the target given at
 * construction. Each invoke builds its result afresh (a new MetaInfoRepository, a sign-in check or
 * a new ApiService), so any caching is left to the caller. The target must match the class the
 * type expects, or the cast throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.utils;

import com.calvodex.sdp.ondemand.apiservice.ApiService;
import com.calvodex.sdp.ondemand.database.DatabaseManager;
import com.calvodex.sdp.ondemand.iam.IAMOAuth2SdkImpl;

import kotlin.jvm.functions.Function0;

/**
 * Lambda bridge for lazy delegates in [BaseActivity], [PermissionsViewModel], and [MetaInfoViewModel].
 *
 * Required arguments (in this order):
 * - Object target    — the owner of the lazy delegate
 * - int type         — one of:
 *     0 — [MetaInfoViewModel]: builds MetaInfoRepository with apiService, databaseManager,
 *         ::getOauthTokenFromIAM, and portalName
 *     1 — [BaseActivity]: IAMOAuth2SdkImpl.instance.isUserSignedIn(activity)
 *     otherwise — [PermissionsViewModel]: ApiService.Companion.create(...)
 */
public final class ServiceProviderFunction implements Function0<Object> {
    public final int type;
    public final Object target;

    public ServiceProviderFunction(Object target, int type) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Object target = this.target;
        switch (type) {
            case 0:
                {
                    MetaInfoViewModel metainfo = (MetaInfoViewModel) target;
                    ApiService apiService = metainfo.getApiService();
                    // The token provider is a function reference to the view model's
                    // getOauthTokenFromIAM, so the repository asks for a token when it needs one
                    // rather than getting one now.
                    MetaInfoViewModel$metaInfoRepository$2$1 tokenProvider = new MetaInfoViewModel$metaInfoRepository$2$1(0,
                            metainfo, MetaInfoViewModel.class, "getOauthTokenFromIAM",
                            "getOauthTokenFromIAM()Lio/reactivex/Single;", 0);
                    String portalName = metainfo.getPortalName$app_odRelease();
                    DatabaseManager databaseManager = metainfo.databaseManager;
                    return new MetaInfoRepository(apiService, databaseManager, tokenProvider, portalName);
                }
            case 1:
                {
                    int defaultState = BaseActivity.DEFAULT_STATE;
                    return IAMOAuth2SdkImpl.instance.isUserSignedIn((BaseActivity) target);
                }
            default:
                // The ApiService is built from the app database held by the view model's app
                // delegate.
                return ApiService.Companion.create(
                        ((PermissionsViewModel) target).getAppDelegate$app_odRelease().getAppDatabase());
        }
    }
}
