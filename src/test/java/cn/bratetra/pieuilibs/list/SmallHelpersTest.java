/*
 * One test runs several small UI-library helpers in turn: the azimuth formatter, a shape
 * indicator's size, the grid cell that GridRecyclerView gives each item for layout animation, and
 * the life-cycle hooks of BaseFragment and LazyFragment hosted in a BaseActivity. The nested
 * classes are minimal subclasses that count calls to their hooks. These counts let the test check
 * how often the base classes invoke each hook.
 */
package cn.bratetra.pieuilibs.list;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import cn.bratetra.pieuilibs.R;
import cn.bratetra.pieuilibs.base.BaseActivity;
import cn.bratetra.pieuilibs.base.BaseFragment;
import cn.bratetra.pieuilibs.base.LazyFragment;
import cn.bratetra.pieuilibs.compass.AzimuthFormatter;
import cn.bratetra.pieuilibs.indicator.shape.ShapeIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmallHelpersTest {

    /**
     * An empty subclass, so that only BaseActivity's own setup runs when Robolectric builds it.
     */
    public static class HostActivity extends BaseActivity {
    }

    public static class PageFragment extends BaseFragment {
        /**
         * Counts both initData and initView, so a value of 2 means each ran once.
         */
        int inits;

        @Override public void initData() { inits++; }
        @Override public void initView(View view) { inits++; }
        @Override public int getLayoutId() { return R.layout.item_share_icon; }
    }

    public static class TabFragment extends LazyFragment {
        int loads;

        @Override public int getLayoutId() { return R.layout.item_share_icon; }
        @Override public void initView(View view) { }
        /**
         * Counts calls so the test can check that loadData runs once, on first visibility only.
         */
        @Override public void loadData() { loads++; }
    }

    @Test
    public void helpersCompute() {
        // The results match reducing modulo 360 and truncating toward zero. 725.7 - 720 = 5.7
        // gives 5, and -30.5 keeps its sign and becomes -30.
        assertEquals("5", new AzimuthFormatter().formatAzimuth(725.7f));
        assertEquals("-30", new AzimuthFormatter().formatAzimuth(-30.5f));

        ShapeIndicator indicator = new ShapeIndicator(new ShapeDrawable(new RectShape()));
        // resize sets the indicator's width and height exactly as given, with no scaling.
        indicator.resize(12, 8);
        assertEquals(12f, indicator.getWidth(), 0f);
        assertEquals(8f, indicator.getHeight(), 0f);

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // 6 项 3 列：第一项在第0行第0列，最后一项在第1行第2列
        GridRecyclerView grid = new GridRecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) { return null; }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 6; }
        });
        // The params start without animation parameters, and attachLayoutAnimationParameters fills
        // in grid parameters on them.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
        grid.attachLayoutAnimationParameters(grid, params, 5, 6);
        GridLayoutAnimationController.AnimationParameters p =
                (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
        assertEquals(2, p.column);
        assertEquals(1, p.row);
        // The second call updates the same parameters object, so p, fetched once, now holds row
        // and column for index 0.
        grid.attachLayoutAnimationParameters(grid, params, 0, 6);
        assertEquals(0, p.column);
        assertEquals(0, p.row);

        PageFragment page = new PageFragment();
        TabFragment tab = new TabFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).add(android.R.id.content, tab).commitNow();
        assertEquals(2, page.inits);
        // 懒加载：可见后才加载，只加载一次
        assertEquals(0, tab.loads);
        // The hint goes visible, hidden, then visible again, and only the first visible call
        // triggers a load.
        tab.setUserVisibleHint(true);
        tab.setUserVisibleHint(false);
        tab.setUserVisibleHint(true);
        assertEquals(1, tab.loads);
    }
}
