/*
 * Shows one image URL as a zoomable PhotoView page. The URL travels through the fragment
 * arguments: newInstance stores it, onCreate reads it back, onCreateView inflates the layout and
 * keeps the PhotoView, and onActivityCreated passes both to ImageLoader. That last step relies on
 * the fragment lifecycle running those callbacks in that order, so both fields are set by then.
 * The remaining overrides only forward hidden, pause, resume and visibility changes to VdsAgent.
 */
package imagepreview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import mafia.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import unnamed.ImageLoader;

/**
 * 图片预览时单独一格图片
 *
 */
@Instrumented
public class ImageDetailFragment extends Fragment {
    private String url;
    private PhotoView photoView;

    /**
     * Putting the URL in the arguments bundle rather than a field lets it survive the
     * FragmentManager recreating the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageLoader.display(photoView, url, R.drawable.default_error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, url stays null and is still passed to ImageLoader.display.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = view.findViewById(R.id.image);
        // The tap listener is registered but empty, so taps on the photo have no effect.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // 点击图片时不做处理
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
