/*
 * Base for fragments in a flow hosted by one activity. The ViewModel of type D is fetched at
 * activity scope, so every flow fragment in that activity shares one instance. The host must
 * implement the navigation delegate and receives back and finish requests, each of which hides the
 * keyboard first.
 */
package br.ind.scenario.embrace2.visual;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import br.ind.scenario.embrace2.suporte.Suporte;

public abstract class BaseFlowFragment<D extends ViewModel, N extends FlowFragmentNavigationDelegate<D>> extends Fragment {

    protected D mData;

    protected N mFragmentNavigationListener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mData stays null until the view is created, so callFinish before then passes null to the
        // host.
        mData = ViewModelProviders.of(requireActivity()).get(getType());

    }

    public abstract Class<D> getType();

    public abstract String getName();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // Because of generic erasure, only the FlowFragmentNavigationDelegate bound is checked
            // here; a host lacking it fails at attach time.
            mFragmentNavigationListener = (N) context;

        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement FlowFragmentNavigationDelegate");
        }

    }

    protected void callPrevious(){
        fecharTeclado();
        if(mFragmentNavigationListener == null) return;

        mFragmentNavigationListener.callPrevious();
    }

    protected void callFinish(String message){
        fecharTeclado();
        if(mFragmentNavigationListener == null ) return;

        mFragmentNavigationListener.callFinish(mData, message);
    }

    protected void fecharTeclado(){

        FragmentActivity activity = getActivity();
        if(activity != null)
            Suporte.fecharTeclado(getView(), activity);
    }

    protected void runOnUiThread(Runnable runnable){
        // When the fragment is detached, the runnable is dropped silently.
        if(getActivity() == null) return;
        requireActivity().runOnUiThread(runnable);
    }

    protected boolean fragmentIsOnTop(){
        if(mFragmentNavigationListener == null) return false;
        // getName must not return null, or this comparison throws.
        return getName().equals(mFragmentNavigationListener.getTopFragmentName());
    }

}
