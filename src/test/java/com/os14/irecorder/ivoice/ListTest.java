/*
 * Covers the recordings list on the main screen: searching, per-folder contents, a row's
 * expandable player bar, swipe menus, the more sheet, multi-select edit mode and the Recently
 * Deleted list. Recordings come from record, and openFolders switches lists by going back to the
 * folder screen and picking an entry. Before each test the media player shadow is set to report a
 * 65-second clip; one test then removes all media info to check that the controls stay on the play
 * icon. Another collects ShadowMediaPlayer instances in creation order to check that removing rows
 * ends the running player.
 */
package com.os14.irecorder.ivoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.os14.irecorder.ivoice.custom.GroupFolder;
import com.os14.irecorder.ivoice.item.ItemVoice;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListTest extends AppTest {
    @Before
    public void player() {
        // Every data source reports a 65000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Back leads to the folder screen, where entry picks the list to open.
     */
    private void openFolders(int entry) {
        click(R.id.im_back);
        click(main.findViewById(entry));
    }

    private void newFolder(String folder) {
        click(R.id.im_back);
        click(R.id.im_add_folder);
        ((EditText) dialog().findViewById(R.id.edt_name)).setText(folder);
        clickInDialog(R.id.tv_save);
        // Back from the folder screen returns to the list.
        main.onBackPressed();
        idle();
    }

    private static int image(View view) {
        // Reads the drawable resource the image was created from, to tell the play icon from
        // pause.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private void swipe(View row, float fromX, float toX) {
        // Sends one down, five moves 10 ms apart at even steps, and an up at 60 ms, all at y 20;
        // from 20 to 300 the moves land at 76, 132, 188, 244 and 300.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        for (int i = 1; i <= 5; i++)
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 20, 0));
        idle();
    }

    @Test
    public void searchNarrowsOnlyTheCurrentList() throws Exception {
        startMain();
        record("Alpha");
        record("beta");
        record("Alps");
        assertEquals("All Recordings", title());
        EditText search = main.findViewById(R.id.edt_search);
        // Matching ignores case: AL finds Alpha and Alps but not beta, and the newest comes first.
        search.setText("AL");
        idle();
        assertEquals(2, rows());
        assertEquals("Alps", name(0));
        // The clear button shows only while there is search text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.im_remove).getVisibility());
        click(R.id.im_remove);
        assertEquals(3, rows());
        assertEquals(View.GONE, main.findViewById(R.id.im_remove).getVisibility());

        // Row 2 is Alpha, the oldest.
        click(row(2), R.id.im_sw_love);
        openFolders(R.id.vf_love);
        assertEquals("Favourites", title());
        assertEquals(1, rows());
        // In Favourites the same search stays within that list's single recording and does not
        // bring in Alps.
        search.setText("al");
        idle();
        assertEquals(1, rows());
        assertEquals("Alpha", name(0));
    }

    @Test
    public void folderListHoldsOnlyItsRecordings() throws Exception {
        startMain();
        newFolder("Work");
        record("Alpha");
        click(row(0), R.id.im_sw_folder);
        // Moves Alpha into Work, the only user folder.
        click(((GroupFolder) dialog().findViewById(R.id.gr_folder)).getChildAt(0));
        openFolders(R.id.vf_all);
        // A recording moved into a folder still counts in All Recordings.
        assertEquals(1, rows());
        click(R.id.im_back);
        ListView folders = main.findViewById(R.id.lv);
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        idle();
        assertEquals("Work", title());
        assertEquals(1, rows());
        // Recording while a folder's list is open files the new clip in that folder.
        record("Beta");
        assertEquals("Work", item(0).realmGet$folder());
        click(row(0), R.id.im_sw_del);
        assertEquals(1, rows());
        openFolders(R.id.vf_del);
        assertEquals("Recently Deleted", title());
        assertEquals(1, rows());
        assertEquals("Beta", name(0));
        // The deleted list hides rl_b.
        assertEquals(View.GONE, main.findViewById(R.id.rl_b).getVisibility());
    }

    @Test
    public void rowPlaysSeeksAndPauses() throws Exception {
        startMain();
        record("Alpha");
        record("Beta");
        // Tapping a row's top expands its player bar and leaves other rows collapsed.
        click(row(1), R.id.ll_top);
        View row = row(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_bot).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.ll_bot).getVisibility());
        click(row, R.id.im_play);
        assertEquals(R.drawable.ic_pause, image(row.findViewById(R.id.im_play)));
        click(row, R.id.im_forward);
        TextView run = row.findViewById(R.id.tv_time_run);
        // One forward press shows 0:12, and two rewinds bring the time back below ten seconds.
        assertEquals("0:12", run.getText().toString());
        click(row, R.id.im_rewind);
        click(row, R.id.im_rewind);
        assertTrue(run.getText().toString().startsWith("0:0"));
        click(row, R.id.im_play);
        assertEquals(R.drawable.ic_play, image(row.findViewById(R.id.im_play)));

        // Deleting from the bar sends Alpha to Recently Deleted, where it can still be played and
        // paused.
        click(row, R.id.im_del);
        openFolders(R.id.vf_del);
        click(row(0), R.id.ll_top);
        click(row(0), R.id.im_play);
        assertEquals(R.drawable.ic_pause, image(row(0).findViewById(R.id.im_play)));
        click(row(0), R.id.im_play);
        assertEquals(R.drawable.ic_play, image(row(0).findViewById(R.id.im_play)));

        // With no media info for any source, play, forward and rewind must leave the play icon
        // showing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        openFolders(R.id.vf_all);
        click(row(0), R.id.ll_top);
        for (int id : new int[]{R.id.im_play, R.id.im_forward, R.id.im_rewind}) click(row(0), id);
        assertEquals(R.drawable.ic_play, image(row(0).findViewById(R.id.im_play)));
    }

    @Test
    public void swipeMenusDeleteFavouriteMoveAndMore() throws Exception {
        startMain();
        record("Alpha");
        record("Beta");
        // A rightward swipe over Beta, the newest row, comes before its favourite button, whose
        // icon then turns to ic_love.
        swipe(row(0), 20, 300);
        click(row(0), R.id.im_sw_love);
        assertTrue(item(0).realmGet$isLove());
        assertEquals(R.drawable.ic_love, image(row(0).findViewById(R.id.im_sw_love)));
        click(row(0), R.id.im_sw_more);
        assertEquals("Beta", ((TextView) dialog().findViewById(R.id.tv_name)).getText().toString());
        clickInDialog(R.id.im_close);
        click(row(1), R.id.im_sw_folder);
        // Choosing the Favourites entry in the folder picker favourites Alpha.
        clickInDialog(R.id.vf_love);
        assertTrue(item(1).realmGet$isLove());
        // A leftward swipe over Alpha comes before its delete, which leaves one row and marks
        // Alpha deleted.
        swipe(row(1), 300, 20);
        click(row(1), R.id.im_sw_del);
        assertEquals(1, rows());
        assertTrue(main.getRealm().where(ItemVoice.class).equalTo("name", "Alpha").findFirst().realmGet$isDel());
    }

    @Test
    public void goneRowsLeaveNoMenuPlayerBarOrPlayer() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each created player's shadow in order, so players.get(n) is the player created
        // n-th, counting from zero.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        startMain();
        record("Alpha");
        record("Beta");
        record("Gamma");
        // Deletes Beta by swipe, then records Delta so rows are rebound.
        swipe(row(1), 300, 20);
        click(row(1), R.id.im_sw_del);
        record("Delta");
        // No row, reused or new, may keep its top layer slid sideways.
        for (int i = 0; i < rows(); i++) {
            ViewGroup row = (ViewGroup) row(i);
            assertEquals(0f, row.getChildAt(row.getChildCount() - 1).getTranslationX(), 0);
        }
        click(row(0), R.id.ll_top);
        click(row(0), R.id.im_play);
        // Deleting the playing row from its own bar ends its player.
        click(row(0), R.id.im_del);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        click(row(1), R.id.ll_top);
        click(row(1), R.id.im_play);
        // Deleting Gamma while Alpha is playing in another row also ends the player and collapses
        // the bar of Alpha, now the top row.
        click(row(0), R.id.im_sw_del);
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        assertEquals(View.GONE, row(0).findViewById(R.id.ll_bot).getVisibility());

        openFolders(R.id.vf_del);
        click(row(0), R.id.ll_top);
        click(row(0), R.id.im_play);
        click(row(0), R.id.im_sw_del);
        // Deleting forever after the tv_del confirmation ends the player too, and recovering
        // through the bar leaves no expanded bar.
        clickInDialog(R.id.tv_del);
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        assertEquals(View.GONE, row(0).findViewById(R.id.ll_bot).getVisibility());
        click(row(0), R.id.ll_top);
        click(row(0), R.id.tv_recover);
        clickInDialog(R.id.tv_recover);
        assertEquals(View.GONE, row(0).findViewById(R.id.ll_bot).getVisibility());
    }

    @Test
    public void moreSheetEditsRenamesDuplicatesSavesAndShares() throws Exception {
        startMain();
        File file = record("Alpha");
        click(row(0), R.id.im_sw_more);
        clickInDialog(R.id.vm_edt);
        Intent edit = next(main);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is started with the recording's date as its key.
        assertEquals(item(0).realmGet$date(), edit.getLongExtra("date", 0));

        click(row(0), R.id.im_sw_more);
        clickInDialog(R.id.vm_edit_name);
        EditText edt = dialog().findViewById(R.id.edt_name);
        clickInDialog(R.id.tv_save);
        edt.setText("Alpha");
        clickInDialog(R.id.tv_save);
        // The name already in use keeps the dialog open; Memo closes it and renames the row.
        assertTrue(dialog().isShowing());
        edt.setText("Memo");
        clickInDialog(R.id.tv_save);
        assertFalse(dialog().isShowing());
        assertEquals("Memo", name(0));

        click(row(0), R.id.im_sw_more);
        clickInDialog(R.id.vm_duplicate);
        // Duplicating finishes in the background; the copy gets the _copy suffix, comes first and
        // has its own file of the same size.
        waitFor(() -> rows() == 2);
        assertEquals("Memo_copy", name(0));
        assertNotEquals(file.getPath(), item(0).realmGet$path());
        assertEquals(file.length(), new File(item(0).realmGet$path()).length());

        click(row(0), R.id.im_sw_more);
        clickInDialog(R.id.vm_save);
        // Saving opens a VIEW intent on the file named after the recording.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent play = next(main);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getData().getPath().endsWith("Memo_copy.mp3"));

        click(row(0), R.id.im_sw_more);
        clickInDialog(R.id.vm_share);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Sharing goes through a chooser that wraps a SEND intent.
        Intent share = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    @Test
    public void editModeMovesAndDeletesTheChosen() throws Exception {
        startMain();
        record("Alpha");
        record("Beta");
        record("Gamma");
        click(R.id.tv_edit);
        click(R.id.tv_move);
        // Move with nothing chosen yet leaves the edit bar showing.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_edit).getVisibility());
        // Selects Gamma and Alpha, the first and last rows.
        click(row(0), R.id.ll_top);
        click(row(2), R.id.ll_top);
        click(R.id.tv_move);
        // A folder created from the move dialog receives the chosen recordings and ends edit mode.
        clickInDialog(R.id.im_add_folder);
        ((EditText) dialog().findViewById(R.id.edt_name)).setText("Work");
        clickInDialog(R.id.tv_save);
        assertEquals(View.GONE, main.findViewById(R.id.rl_edit).getVisibility());
        assertEquals(2, main.getRealm().where(ItemVoice.class).equalTo("folder", "Work").findAll().size());

        click(R.id.tv_edit);
        // Selecting Beta and deleting from the edit bar leaves Gamma then Alpha.
        click(row(1), R.id.ll_top);
        click(main.findViewById(R.id.rl_edit), R.id.im_del);
        assertEquals(2, rows());
        assertEquals("Gamma", name(0));
        assertEquals("Alpha", name(1));
    }

    @Test
    public void recentlyDeletedRecoversAndDeletesForever() throws Exception {
        startMain();
        File a = record("Alpha");
        File b = record("Beta");
        File c = record("Gamma");
        record("Delta");
        click(R.id.tv_edit);
        // Selects all four rows and sends them to Recently Deleted.
        for (int i = 0; i < 4; i++) click(row(i), R.id.ll_top);
        click(main.findViewById(R.id.rl_edit), R.id.im_del);
        openFolders(R.id.vf_del);
        assertEquals(4, rows());

        click(row(0), R.id.ll_top);
        // Recovering the top row brings Delta back; deleting Gamma forever then removes both its
        // MP3 and PCM files.
        click(row(0), R.id.tv_recover);
        clickInDialog(R.id.tv_recover);
        assertEquals(3, rows());
        click(row(0), R.id.im_sw_del);
        clickInDialog(R.id.tv_del);
        assertEquals(2, rows());
        assertFalse(c.exists());
        assertFalse(new File(c.getPath().replace("MP3", "PCM").replace("mp3", "pcm")).exists());

        click(R.id.tv_edit);
        click(row(0), R.id.ll_top);
        // In Recently Deleted the move button recovers the selection, here Beta.
        click(R.id.tv_move);
        clickInDialog(R.id.tv_recover);
        assertEquals(1, rows());
        assertEquals("Alpha", name(0));
        click(R.id.tv_edit);
        click(row(0), R.id.ll_top);
        // Deleting forever from edit mode also needs the tv_del confirmation; Alpha's file goes
        // while recovered Beta's stays.
        click(main.findViewById(R.id.rl_edit), R.id.im_del);
        clickInDialog(R.id.tv_del);
        assertEquals(0, rows());
        assertFalse(a.exists());
        assertTrue(b.exists());
        openFolders(R.id.vf_all);
        // All Recordings ends with the two recovered clips.
        assertEquals(2, rows());
    }
}
