package com.dormefen.indian_constitution.alerts;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * Holds the alert list as {@link LiveData}.
 */
public class AlertsListViewModel extends ViewModel {

    /** Cached LiveData; one per ViewModel. */
    private MutableLiveData<List<AlertsListModel>> PageList;

    /** Returns the live data, kicking off the initial load on first call. */
    public LiveData<List<AlertsListModel>> geAlertsData(final String link, final String requestbody) {
		// The load runs only on the first call. Later calls return the same LiveData and ignore
		// their arguments.
		if (PageList == null) {
		    PageList = new MutableLiveData<>();
		    loadPageData(link, requestbody);
		}
		return PageList;
    }

    /** Loads nothing; the list stays empty. */
    public void loadPageData(final String link, final String requestbody) {
    }
}
