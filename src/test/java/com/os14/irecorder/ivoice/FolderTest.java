/*
 * Exercises the folder screen reached by pressing back from a list: the built-in entries for all,
 * favourite and deleted recordings with their counts, user folders added through a name dialog,
 * and renaming, deleting and reordering them. Helpers read views from main, and folders() lays the
 * list out at a fixed size before each read so its rows reflect the latest data. Results are
 * checked both on screen and in the Realm database through ItemFolder and ItemVoice, including a
 * folder's num count as VoiceHelper calls delete, reset and recover a voice.
 */
package com.os14.irecorder.ivoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.os14.irecorder.ivoice.item.ItemFolder;
import com.os14.irecorder.ivoice.item.ItemVoice;
import com.os14.irecorder.ivoice.item.VoiceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class FolderTest extends AppTest {
    private String count(int entry) {
        // The third child of an entry view is the text holding its count.
        return ((TextView) ((ViewGroup) main.findViewById(entry)).getChildAt(2)).getText().toString();
    }

    private ListView folders() {
        ListView list = main.findViewById(R.id.lv);
        // A ListView creates its child rows only during layout, so measuring and laying it out at
        // 480 by 800 makes getChildAt return the current rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private String folder(int position) {
        return ((TextView) folders().getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }

    private void add(String name) {
        // If save is refused the name dialog stays open, so a caller can type again into dialog().
        click(R.id.im_add_folder);
        ((EditText) dialog().findViewById(R.id.edt_name)).setText(name);
        clickInDialog(R.id.tv_save);
    }

    private ItemVoice voice(String name) {
        // First voice with that exact name, or null when there is none.
        return main.getRealm().where(ItemVoice.class).equalTo("name", name).findFirst();
    }

    @Test
    public void countsAndEntriesOpenTheirLists() throws Exception {
        startMain();
        record("Alpha");
        record("Beta");
        record("Gamma");
        // Rows run newest first, so this favourites Beta and deletes Gamma, leaving two active
        // recordings, one favourite and one deleted.
        click(row(1), R.id.im_sw_love);
        click(row(0), R.id.im_sw_del);
        click(R.id.im_back);
        assertEquals("2", count(R.id.vf_all));
        assertEquals("1", count(R.id.vf_love));
        assertEquals("1", count(R.id.vf_del));
        // The my-folder header stays hidden while no user folder exists.
        assertEquals(View.GONE, main.findViewById(R.id.tv_my_folder).getVisibility());
        click(R.id.vf_del);
        assertEquals(1, rows());
        click(R.id.im_back);
        click(R.id.vf_all);
        assertEquals(2, rows());
        click(R.id.im_back);
        click(R.id.im_setting);
        assertEquals(SettingActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void addRefusesEmptyAndTakenNamesAndOpens() throws Exception {
        startMain();
        record("Alpha");
        click(R.id.im_back);
        // An empty name leaves the dialog open and creates no folder.
        add("");
        assertTrue(dialog().isShowing());
        assertEquals(0, main.getRealm().where(ItemFolder.class).findAll().size());
        ((EditText) dialog().findViewById(R.id.edt_name)).setText("Work");
        clickInDialog(R.id.tv_save);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_my_folder).getVisibility());
        assertEquals("Work", folder(0));
        add("Work");
        // A taken name is refused with a toast and no second folder.
        assertEquals("A folder with this name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, main.getRealm().where(ItemFolder.class).findAll().size());
        folders().performItemClick(folders().getChildAt(0), 0, 0);
        idle();
        assertEquals(0, rows());
    }

    @Test
    public void renameMovesVoicesAndDeleteEmptiesOrConfirms() throws Exception {
        startMain();
        record("Alpha");
        click(R.id.im_back);
        add("Work");
        add("Empty");
        main.onBackPressed();
        idle();
        click(row(0), R.id.im_sw_folder);
        // The third child of the folder picker, which the next line shows to be Work.
        click(((ViewGroup) dialog().findViewById(R.id.gr_folder)).getChildAt(2));
        assertEquals("Work", voice("Alpha").realmGet$folder());
        ItemFolder work = main.getRealm().where(ItemFolder.class).equalTo("folder", "Work").findFirst();
        // Deleting Alpha and then calling reset brings Work's count to 0; recovering Alpha brings
        // it back to 1.
        VoiceHelper.moveDel(main.getRealm(), voice("Alpha"));
        VoiceHelper.reset(main.getRealm());
        assertEquals(0, work.realmGet$num());
        VoiceHelper.recover(main.getRealm(), voice("Alpha"));
        assertEquals(1, work.realmGet$num());

        click(R.id.im_back);
        assertEquals("Empty", folder(0));
        click(folders().getChildAt(1), R.id.im_more);
        clickInDialog(R.id.ll_rename);
        // Lets delayed main-thread work run for half a second so the rename dialog is up before
        // its field is filled.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((EditText) dialog().findViewById(R.id.edt_name)).setText("Home");
        clickInDialog(R.id.tv_save);
        // Renaming carries the folder's voices over to the new name.
        assertEquals("Home", voice("Alpha").realmGet$folder());
        assertEquals("Home", folder(1));
        assertEquals("1", ((TextView) folders().getChildAt(1).findViewById(R.id.tv_num)).getText().toString());

        click(main.findViewById(R.id.frame), R.id.tv_edit);
        assertEquals(View.VISIBLE, folders().getChildAt(0).findViewById(R.id.im_del).getVisibility());
        // Empty holds no voices and goes at once; Home holds Alpha, so its delete waits for the
        // confirmation.
        click(folders().getChildAt(0), R.id.im_del);
        assertEquals(1, main.getRealm().where(ItemFolder.class).findAll().size());
        click(folders().getChildAt(0), R.id.im_del);
        assertEquals(1, main.getRealm().where(ItemFolder.class).findAll().size());
        clickInDialog(R.id.tv_ok);
        assertEquals(0, main.getRealm().where(ItemFolder.class).findAll().size());
        assertEquals(View.GONE, main.findViewById(R.id.tv_my_folder).getVisibility());
        // Deleting a folder marks its voices deleted and moves them to the default folder.
        assertTrue(voice("Alpha").realmGet$isDel());
        assertEquals(MainActivity.FOLDER_DEFAULT, voice("Alpha").realmGet$folder());
    }

    @Test
    public void dropReordersFolders() throws Exception {
        startMain();
        click(R.id.im_back);
        add("A");
        add("B");
        add("C");
        // Folders added later show first.
        assertEquals("C", folder(0));
        click(main.findViewById(R.id.frame), R.id.tv_edit);
        // In edit mode the built-in entries are drawn dimmed.
        assertFalse(main.findViewById(R.id.vf_all).getAlpha() == 1f);
        // The drop listener is private, so reflection fetches it to call drop directly as a
        // finished drag would.
        Field drop = DragSortListView.class.getDeclaredField("mDropListener");
        drop.setAccessible(true);
        ((DragSortListView.DropListener) drop.get(folders())).drop(0, 2);
        idle();
        assertEquals("B", folder(0));
        assertEquals("A", folder(1));
        assertEquals("C", folder(2));
        // C ends with pos 0 while it is shown last.
        assertEquals(0, main.getRealm().where(ItemFolder.class).equalTo("folder", "C").findFirst().realmGet$pos());
    }
}
