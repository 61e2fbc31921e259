/*
 * Declares the camera view as an abstract ZoomTextureView that subclasses fill in to show a stream
 * from a source string and to stop it through pararStream; newInstance always builds the
 * libVLC-backed SPlayerCamera wired to the given listener.
 */
package br.ind.scenario.embrace2.camera;

import android.content.Context;
import android.util.AttributeSet;

import br.ind.scenario.embrace2.biblioteca.scenario.ZoomTextureView;
import br.ind.scenario.embrace2.componentes.IListenerPlayerCamera;

public abstract class PlayerCamera extends ZoomTextureView {

    public PlayerCamera(Context context) {
        super(context);
    }

    public PlayerCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static PlayerCamera newInstance(Context context, IListenerPlayerCamera iListenerPlayerCamera){
        return new SPlayerCamera(context, iListenerPlayerCamera);
    }

    public abstract void setSource(String source);
    public abstract void pararStream();
}
