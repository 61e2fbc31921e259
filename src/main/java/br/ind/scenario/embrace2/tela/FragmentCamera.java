/*
 * Hosts a Camera view supplied from outside. Each time the fragment builds its view, it inflates
 * fragment_camera, detaches the Camera from any former parent (a view can have only one) and adds
 * it to the new layout. setCamera must be called before onCreateView for the camera to appear; a
 * later call only takes effect when the view is next created.
 */
package br.ind.scenario.embrace2.tela;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.Camera;

public class FragmentCamera extends Fragment {

    private Camera mCamera;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup constraintLayoutContainer = (ViewGroup) inflater.inflate(R.layout.fragment_camera, container, false);
        if(mCamera != null){
            ViewGroup viewGroup = (ViewGroup) mCamera.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mCamera);
            }
            constraintLayoutContainer.addView(mCamera);
        }
        return constraintLayoutContainer;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setCamera(Camera mCamera) {
        this.mCamera = mCamera;
    }
}
