/*
 * Builds the list of launchable installed apps for an AppListView. onReload queries the
 * PackageManager, then filters and converts the packages on an RxJava io thread. It collects them
 * into one list and hands that list to the view on the main thread. The loading dialog is hidden
 * whether the load succeeds or fails.
 */
package presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.bean.AppBean;

import java.util.List;

import callbacks.AppListView;
import callbacks.ReloadCallback;
import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class InstalledAppsPresenter extends BasePresenter<AppListView> implements ReloadCallback {
    public InstalledAppsPresenter(AppListView view) {
        // The view is attached here because onReload reads its context.
        attachView(view);
    }

    @Override
    public void onReload() {
        // getInstalledPackages is evaluated as the argument to fromIterable, so that query runs on
        // the calling thread. subscribeOn only moves the filtering and mapping to the io
        // scheduler.
        final PackageManager packageManager = getView().getContext().getPackageManager();
        // keep only launchable packages and turn them into AppBean items
        Observable
                .fromIterable(packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(new Predicate<PackageInfo>() {
                    @Override
                    public boolean test(PackageInfo packageInfo) {
                        // A null applicationInfo is dropped here because map dereferences it.
                        // Packages with no launch intent are skipped, leaving only apps that can
                        // be opened.
                        return packageInfo.applicationInfo != null
                                && packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null;
                    }
                }).map(new Function<PackageInfo, AppBean>() {
            @Override
            public AppBean apply(PackageInfo packageInfo) {
                AppBean info = new AppBean();
                info.packageName = packageInfo.packageName;
                // Label and icon are loaded through the PackageManager while still on the io
                // thread.
                info.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                info.appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
                return info;
            }
        }).toList()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AppBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(List<AppBean> appBeans) {
                        // An empty list is still delivered, so the view must cope with zero apps.
                        getView().hideLoadingDialog();
                        getView().onAllAppLoad(appBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is swallowed after the dialog is hidden: the view gets no list
                        // and no error callback.
                        getView().hideLoadingDialog();
                    }
                });
    }
}
