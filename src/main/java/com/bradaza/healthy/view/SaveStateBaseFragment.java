package com.bradaza.healthy.view;

import android.support.v4.app.Fragment;

/** Base of the app's tab and page fragments. */
public abstract class SaveStateBaseFragment extends Fragment {
}
