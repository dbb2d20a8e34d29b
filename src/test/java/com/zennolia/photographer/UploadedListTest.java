/*
 * Launches UploadedPhotoActivity for one event and media kind through open(), which passes
 * activity_id, title and media_type as extras. Each test then waits for the count label and the
 * grid's item count. The tests cover a 3-photo list with refresh and back, paging from 20 to 24
 * items, an event with no uploads, and the tagged kinds 2 and 3.
 */
package com.zennolia.photographer;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennolia.photographer.views.activitys.UploadedPhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UploadedListTest extends AppTest {

    @Test
    public void uploadedPhotosShowAsAGridWithTheirCount() throws Exception {
        login();
        UploadedPhotoActivity list = open(9101, "江城马拉松", 0);
        waitForCount(list, "共3张照片");
        assertEquals("江城马拉松", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView grid = list.findViewById(R.id.upload_recycler_view);
        waitForItems(grid, 3);
        // The adapter count says nothing of layout, so after idling the grid must also have bound
        // child views.
        idle(100);
        assertTrue(grid.getChildCount() > 0);

        // A refresh must leave the 3 items, not add them again.
        pullToRefresh((SwipeRefreshLayout) list.findViewById(R.id.refreshLayout_useruploadpic));
        assertEquals(3, grid.getAdapter().getItemCount());

        list.findViewById(R.id.left_back_ib).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        login();
        UploadedPhotoActivity list = open(9102, "西湖半程马拉松", 0);
        waitForCount(list, "共24张照片");
        RecyclerView grid = list.findViewById(R.id.upload_recycler_view);
        // The first page holds 20 of the 24; scrolling far past the end asks for the next page,
        // which brings the last 4.
        waitForItems(grid, 20);
        idle(100);
        grid.scrollBy(0, 100000);
        waitForItems(grid, 24);
    }

    @Test
    public void anEventWithoutUploadsSaysSo() throws Exception {
        login();
        final UploadedPhotoActivity list = open(9201, "公司年会", 0);
        waitForCount(list, "共0张照片");
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_tv).getVisibility());
    }

    @Test
    public void taggedListShowsTheTaggedPhotosOrVideos() throws Exception {
        login();
        // Kind 2 lists two tagged items for race 9101, while kind 3 counts in videos, 共1个视频,
        // instead of photos.
        waitForItems((RecyclerView) open(9101, "江城马拉松", 2).findViewById(R.id.upload_recycler_view), 2);
        UploadedPhotoActivity videos = open(9101, "江城马拉松", 3);
        waitForCount(videos, "共1个视频");
    }

    private static UploadedPhotoActivity open(int activityId, String title, int mediaType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadedPhotoActivity.class)
                .putExtra("activity_id", activityId).putExtra("title", title).putExtra("media_type", mediaType);
        return launch(UploadedPhotoActivity.class, intent);
    }

    private static void waitForCount(UploadedPhotoActivity list, final String text) throws Exception {
        final TextView count = list.findViewById(R.id.pic_num);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(count.getText().toString());
            }
        });
    }

    /**
     * Waits for an exact count, so a list that overshoots keeps waiting rather than passing.
     */
    private static void waitForItems(final RecyclerView grid, final int items) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == items;
            }
        });
    }
}
