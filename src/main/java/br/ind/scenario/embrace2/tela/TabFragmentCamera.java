/*
 * Shows a vertical column of Camera views inside the single item of a RecyclerView, with a 20dp
 * square gap after each camera. The cameras are kept in a list that outlives any one view.
 * adicionarCamera records each camera and, while a view exists, appends it to the column at once.
 * onCreateView rebuilds the column from the list. The column is built in a scroll-view layout, but
 * the view returned is the list layout, whose adapter moves the column into its one item.
 * onDestroyView calls desconectar on every camera and detaches each one.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.Camera;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentCamera extends Fragment {
    private LinearLayout linearLayout;
    /**
     * Outlives the view and holds every camera passed to adicionarCamera, in order; each
     * onCreateView replays it.
     */
    private List<Camera> mListaCamera = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_camera_scrollview, container, false);

        linearLayout = view.findViewById(R.id.layoutScrollView);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mListaCamera.size(); i++)
        {
            Camera camera = mListaCamera.get(i);
            // A view can have only one parent, so a camera still attached to the previous view's
            // column is removed from it first; addView would throw otherwise.
            if (camera.getParent() != null) {
                ((ViewGroup) camera.getParent()).removeView(camera);
            }
            linearLayout.addView(camera);
            final Space space = new Space(getContext());
            // 20dp converted to pixels for the current screen density, e.g. 60px at a density of
            // 3.0.
            final int space_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,getResources().getDisplayMetrics());
            space.setLayoutParams(new LinearLayout.LayoutParams(space_px,space_px));
            linearLayout.addView(space);
        }
        // The scroll-view layout serves only to build linearLayout; the view returned is this list
        // layout, and the column reaches the screen through the adapter's one item.
        view = inflater.inflate(R.layout.fragment_iluminacao, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.fragment_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(new ListAdapter());
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each camera is disconnected and detached, so a later onCreateView can add it to a new
        // column.
        for (Camera camera : mListaCamera) {
            camera.desconectar();
            final ViewParent parent = camera.getParent();
            if (parent!=null)
            {
                if (parent instanceof ViewGroup)
                    ((ViewGroup) parent).removeView(camera);
            }
        }
    }

    /**
     * The camera is always recorded, so later views include it. While a view exists, the camera is
     * also added to the camera column, followed by the same 20dp gap.
     */
    public void adicionarCamera(Camera camera){
        if (getView() != null) {
            linearLayout.addView(camera);
            final Space space = new Space(getContext());
            final int space_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,getResources().getDisplayMetrics());
            space.setLayoutParams(new LinearLayout.LayoutParams(space_px,space_px));
            linearLayout.addView(space);
        }
        mListaCamera.add(camera);
    }

    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout mFrameLayout;


            MyViewHolder(View itemView) {
                super(itemView);
                mFrameLayout = itemView.findViewById(R.id.listitem_name);

            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.list_item, parent, false);

            return new MyViewHolder(view);
        }



        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Takes the column out of whatever holds it, e.g. a holder bound earlier, because a
            // view cannot have two parents.
            if(linearLayout!=null && linearLayout.getParent()!=null) {
                ((ViewGroup) linearLayout.getParent()).removeView(linearLayout);
            }
            holder.mFrameLayout.addView(linearLayout);
        }

        @Override
        public int getItemCount() {
            // Exactly one item, which hosts the whole camera column.
            return 1;
        }
    }
}
