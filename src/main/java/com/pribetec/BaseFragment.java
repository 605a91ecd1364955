/*
 * Lets fragments show or hide the host activity's loading dialog; each call does nothing when the
 * fragment is detached or the host does not implement IDialogMan.
 */
package com.pribetec;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribetec.view.bridge.IDialogMan;

public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // For a plain Fragment the superclass returns null, so subclasses must supply their own
        // view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void dismissDialog(){
        FragmentActivity activity = (FragmentActivity) this.getActivity();
        if(null != activity && activity instanceof IDialogMan){
            ((IDialogMan)activity).dismissProgressDialog();
        }
    }

    protected void showDialog(){
        FragmentActivity activity = (FragmentActivity) this.getActivity();
        if(null != activity && activity instanceof IDialogMan){
            ((IDialogMan)activity).showProgressDialog();
        }
    }




}
