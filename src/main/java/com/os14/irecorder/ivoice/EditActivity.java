/*
 * Lets the user preview and export a saved recording with one of a list of voice effects. onCreate
 * loads the recording whose "date" matches the intent extra, locates its raw PCM data and builds a
 * main-thread Handler. Tapping an effect row or the play button calls action(false). Choosing an
 * option in the more dialog calls action(true). action starts a worker that takes a fair lock and
 * maps pos to one effect method. For a preview, that method feeds processed chunks to the shared
 * player while play stays true. For a save, it writes processed PCM to a scratch file, and
 * saveFile then converts it and posts message 2. pos, play and status are written on the main
 * thread and read by the workers.
 */
package com.os14.irecorder.ivoice;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.piasy.audioprocessor.AudioProcessor;
import com.misavo.crop.AdFull;
import com.misavo.crop.dialog.LoadingDialog;
import com.os14.irecorder.ivoice.adapter.EffectAdapter;
import com.os14.irecorder.ivoice.dialog.MoreEffectDialog;
import com.os14.irecorder.ivoice.item.ItemChange;
import com.os14.irecorder.ivoice.item.ItemVoice;
import com.os14.irecorder.ivoice.record.StreamAudioPlayer;
import com.os14.irecorder.ivoice.utils.OtherUtils;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements the adapter's result callback, so taps on effect rows arrive in onItemEffectClick.
 */
public class EditActivity extends AppCompatActivity implements EffectAdapter.EffectResult {
    /**
     * Opened in onCreate and closed in onDestroy; itemVoice is read from this instance.
     */
    private Realm realm;
    private TextView tvEffect;
    private ImageView imEffect;
    private ImageView imPlay;
    private ItemVoice itemVoice;
    private View llBot;
    private AudioProcessor mAudioProcessor;
    private StreamAudioPlayer mStreamAudioPlayer;
    /**
     * Raw PCM input; each run opens a new stream on it, so every effect starts from the first
     * byte.
     */
    private File file;
    /**
     * One chunk buffer shared by every effect; the worker lock means only one run writes it at a
     * time.
     */
    private byte[] mBuffer;
    /**
     * Selected row; it indexes arr and also picks the case in action's switch, so the two must
     * list effects in the same order.
     */
    private int pos;
    /**
     * Chunk size in bytes for the processor, the shared buffer and the playback loops.
     */
    public static final int BUFFER_SIZE = 2048;
    /**
     * Playback loops test this before each chunk and return once it is false; the play button,
     * back press and message 1 clear it.
     */
    private boolean play;
    private Handler handler;
    /**
     * Most recently started worker; action interrupts it before starting the next one.
     */
    private Thread thread;
    /**
     * Fair, so waiting workers run in the order they were started.
     */
    private final ReentrantLock worker = new ReentrantLock(true);
    private LoadingDialog loadingDialog;
    /**
     * Scratch file "audio.pcm" in the app store; each save overwrites it and saveFile converts it.
     */
    private File fBuffer;
    private String name;
    /**
     * Dialog option chosen last; message 2 and the scan callback read it to decide between sharing
     * and setting a ringtone.
     */
    private int status;
    /**
     * Output path set by saveFile on the worker and read by the message 2 handler.
     */
    private String fMP3;
    /**
     * Effect list shown in the list; saveFile also reads the selected entry's name to build the
     * output file name.
     */
    private ArrayList<ItemChange> arr;
    private AdFull adFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        long date = getIntent().getLongExtra("date", 0);
        // Recordings are matched by their date value; with no extra, the lookup uses 0.
        itemVoice = realm.where(ItemVoice.class).equalTo("date", date).findFirst();
        // With no match, the activity finishes before any layout is set; the return matters
        // because every later step dereferences itemVoice.
        if (itemVoice == null) {
            finish();
            return;
        }
        name = itemVoice.realmGet$name();
        // Effects read the raw PCM kept beside the saved recording.
        file = OtherUtils.pcmOf(itemVoice.realmGet$path());
        // Every save writes here first; the final file is produced from it by saveFile.
        fBuffer = new File(OtherUtils.getStore(this), "audio.pcm");
        setContentView(R.layout.activity_edit);
        initView();
        initAudio();
        // The Handler is created on the main thread, so workers post UI work through it. Message 1
        // means playback reached the end or a run failed. Message 2 means a save finished and the
        // result should be shared or applied.
        handler = new Handler(msg -> {
            if (msg.what == 1) {
                play = false;
                imPlay.setImageResource(R.drawable.ic_play);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            } else if (msg.what == 2) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                // ID_SHARE shares. Every other status, ID_SAVE included, shows the toast
                // and scans the file.
                if (status == MoreEffectDialog.ID_SHARE) {
                    OtherUtils.shareAudio(EditActivity.this, fMP3);
                } else {
                    Toast.makeText(EditActivity.this, getString(R.string.complete), Toast.LENGTH_SHORT).show();
                    // The default ringtone, alarm or notification sound is set from the content
                    // URI that the scanner passes back, not from the plain file path.
                    MediaScannerConnection.scanFile(EditActivity.this, new String[]{fMP3}, null, (path, uri) -> {
                        switch (status) {
                            case MoreEffectDialog.ID_RING:
                                RingtoneManager.setActualDefaultRingtoneUri(EditActivity.this, RingtoneManager.TYPE_RINGTONE, uri);
                                break;
                            case MoreEffectDialog.ID_ALARM:
                                RingtoneManager.setActualDefaultRingtoneUri(EditActivity.this, RingtoneManager.TYPE_ALARM, uri);
                                break;
                            case MoreEffectDialog.ID_NOTIFICATION:
                                RingtoneManager.setActualDefaultRingtoneUri(EditActivity.this, RingtoneManager.TYPE_NOTIFICATION, uri);
                                break;
                        }
                    });
                }
            }
            return true;
        });
        // Created after the handler, which is why the handler null-checks it.
        loadingDialog = new LoadingDialog(this);
        // Closing the ad finishes the activity, so back press leaves the screen only through this
        // callback.
        adFull = new AdFull(this, new AdFull.AdClose() {
            @Override
            public void onAdClose() {
                finish();
            }

            @Override
            public void onLoad() {

            }
        });
    }

    /**
     * Binds the views and fills the effect list, passing this activity as the adapter's click
     * callback.
     */
    private void initView() {
        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(itemVoice.realmGet$name());
        imEffect = findViewById(R.id.im_effect);
        tvEffect = findViewById(R.id.tv_effect);
        imPlay = findViewById(R.id.im_play);
        imPlay.setColorFilter(Color.WHITE);
        llBot = findViewById(R.id.ll_bot);
        RecyclerView rv = findViewById(R.id.rv_effect);
        // The same list feeds the adapter and is later read by position in saveFile.
        arr = OtherUtils.getArr(this);
        EffectAdapter adapter = new EffectAdapter(arr, this);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    /**
     * The processor and the shared buffer are both sized BUFFER_SIZE, so each process call
     * receives a full chunk.
     */
    private void initAudio() {
        mStreamAudioPlayer = StreamAudioPlayer.getInstance();
        mAudioProcessor = new AudioProcessor(BUFFER_SIZE);
        mBuffer = new byte[BUFFER_SIZE];
    }

    /**
     * Dispatches the header and playback buttons by view id.
     */
    public void onClickE(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.im_play:
                // Turning play on starts a fresh run from the start of the file for the current
                // pos. Turning it off only clears the flag, and the running loop stops at its next
                // chunk check.
                play = !play;
                if (play) {
                    imPlay.setImageResource(R.drawable.ic_pause);
                    action(false);
                } else {
                    imPlay.setImageResource(R.drawable.ic_play);
                }
                break;
            case R.id.im_more:
                // For ring, alarm or notification on API 23 and up without write-settings
                // permission, the callback opens the system permission screen and returns without
                // saving. The user must pick the option again after granting it.
                new MoreEffectDialog(this, itemVoice, status -> {
                    if ((status == MoreEffectDialog.ID_NOTIFICATION || status == MoreEffectDialog.ID_ALARM || status == MoreEffectDialog.ID_RING) && Build.VERSION.SDK_INT >= 23) {
                        if (!(Settings.System.canWrite(this))) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                            return;
                        }
                    }
                    loadingDialog.setText(getString(R.string.processing));
                    // status is stored before the worker starts, so message 2 sees the option that
                    // triggered this save.
                    EditActivity.this.status = status;
                    action(true);
                }).show();
                break;
            case R.id.im_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    @Override
    public void onItemEffectClick(int pos) {
        if (llBot.getVisibility() == View.GONE) {
            llBot.setVisibility(View.VISIBLE);
            llBot.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
        // Set before action so the new worker's loop does not stop at its first chunk check.
        play = true;
        this.pos = pos;
        ItemChange item = arr.get(pos);
        tvEffect.setText(item.getName());
        imEffect.setImageResource(item.getImage());
        imPlay.setImageResource(R.drawable.ic_pause);
        action(false);
    }

    @Override
    public void onBackPressed() {
        play = false;
        adFull.showAd();
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance that onCreate opened.
        realm.close();
        if (adFull != null) adFull.destroy();
        super.onDestroy();
    }

    /**
     * Only one worker runs per call. Interrupting the previous one only ends playback loops, which
     * test Thread.interrupted() between chunks. Save branches never test it, so a save runs to
     * completion. Workers share the buffer, processor, scratch file and player, so each one waits
     * for the one before it to end.
     */
    private void action(boolean save) {
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        // The lock is taken inside the worker, so the main thread never blocks while an earlier
        // run finishes.
        thread = new Thread(() -> {
            worker.lock();
            try {
                // The player is released and initialised again at the start of each run, so a new
                // run does not inherit the previous run's player state.
                mStreamAudioPlayer.release();
                mStreamAudioPlayer.init();
                // Each effect method closes this stream before it returns normally; an IOException
                // skips that and goes to the catch below.
                FileInputStream in = new FileInputStream(file);
                // Cases 0 to 22 follow the order of arr. A pos with no matching case does no work.
                switch (pos) {
                    case 0:
                        notEffect(save, in);
                        break;
                    case 1:
                        monsterAndDrunk(save, 2, in);
                        break;
                    case 2:
                        echoEffect(save, 45056, in);
                        break;
                    case 3:
                        monsterAndDrunk(save, 3, in);
                        break;
                    case 4:
                        squirrel(save, in);
                        break;
                    case 5:
                        heliumAndHexafluoride(save, 1.55f, in);
                        break;
                    case 6:
                        heliumAndHexafluoride(save, 0.6f, in);
                        break;
                    case 7:
                        heliumAndHexafluoride(save, 1.2f, in);
                        break;
                    case 8:
                        robot(save, 0.8f, in);
                        break;
                    case 9:
                        echoEffect(save, 6144, in);
                        break;
                    case 10:
                        death(save, 0.6f, in);
                        break;
                    case 11:
                        fast(save, 0.5f, in);
                        break;
                    case 12:
                        backWards(save, in);
                        break;
                    case 13:
                        heliumAndHexafluoride(save, 1.75f, in);
                        break;
                    case 14:
                        robot(save, 1.75f, in);
                        break;
                    case 15:
                        echoEffect(save, 8192, in);
                        break;
                    case 16:
                        fast(save, 1.3f, in);
                        break;
                    case 17:
                        radio(save, in);
                        break;
                    case 18:
                        heliumAndHexafluoride(save, 0.8f, in);
                        break;
                    case 19:
                        fan(save, in);
                        break;
                    case 20:
                        heliumAndHexafluoride(save, 0.9f, in);
                        break;
                    case 21:
                        lowBattery(save, in);
                        break;
                    case 22:
                        death(save, 0.4f, in);
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed run ends as a finished one does, so neither the pause icon nor the
                // loading dialog stays up.
                handler.sendEmptyMessage(1);
            } finally {
                worker.unlock();
            }
        });
        thread.start();
    }

    /**
     * Plays or saves with a pitch rate that falls as the file is consumed. rates[i] is (i+3)/10,
     * so rates[0] is 0.3 and rates[9] is 1.2. av is a tenth of the file size, and available()/av
     * picks the rate for the bytes that remain. For example, with 20480 bytes av is 2048. After
     * the first 2048-byte read, 18432 bytes remain, which gives index 9 and rate 1.2. Near the end
     * the index approaches 0 and the rate approaches 0.3.
     */
    private void lowBattery(boolean save, FileInputStream inputStream) throws IOException {
        float[] rates = new float[10];
        for (int i = rates.length - 1; i >= 0; i--) {
            rates[i] = (i + 3.0f) / 10.0f;
        }
        int av = inputStream.available() /10;
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            int read;
            while ((read = inputStream.read(mBuffer)) > 0) {
                // Only the first read bytes of the processed chunk are written, matching what was
                // read.
                outputStream.write(mAudioProcessor.process(rates[inputStream.available()/av], mBuffer, OtherUtils.SAMPLE_RATE), 0, read);
            }
            outputStream.close();
            saveFile();
        } else {
            int read;
            while ((read = inputStream.read(mBuffer)) > 0) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                byte[] bytes = mAudioProcessor.process(rates[inputStream.available()/av], mBuffer, OtherUtils.SAMPLE_RATE);
                // Plays only read bytes, so a short final chunk is not padded.
                mStreamAudioPlayer.play(bytes, read);
            }
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }

    /**
     * Loads the whole file, applies one echo pass with 6144, then gates the sound on and off in
     * 18000-byte runs. flag flips at every byte offset that is a multiple of 18000, starting at
     * offset 0. Bytes 0 to 17999 become zero, 18000 to 35999 are kept, 36000 to 53999 are zeroed,
     * and so on. The output has the same length as the echoed input.
     */
    private void fan(boolean save, FileInputStream inputStream) throws IOException {
        byte[] bytes = new byte[inputStream.available()];
        inputStream.read(bytes);
        bytes = OtherUtils.echoEffect(bytes, 6144);
        ArrayList<Byte> list = new ArrayList<>();
        boolean flag = true;
        // Steps over 16-bit samples as byte pairs, so a pair is always kept or zeroed as a whole.
        for (int i = 0; i < bytes.length; i=i+2) {
            if (i%(18000)==0) {
                flag = !flag;
            }
            if (flag) {
                list.add(bytes[i]);
                list.add(bytes[i + 1]);
            } else {
                list.add((byte) 0);
                list.add((byte) 0);
            }
        }
        bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = list.get(i);
        }
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            outputStream.write(bytes);
            outputStream.close();
            saveFile();
        } else {
            for (int i = 0; i < bytes.length; i += BUFFER_SIZE) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                System.arraycopy(bytes, i, mBuffer, 0, BUFFER_SIZE);
                mStreamAudioPlayer.play(mBuffer, BUFFER_SIZE);
            }
            mStreamAudioPlayer.release();
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }

    /**
     * Applies two echo passes with 6144, then processes each chunk at rate 0.8. Each output byte
     * is then mixed with 0.15 of the input chunk read from its far end (index b.length-1-j). The
     * same mix runs for both save and preview.
     */
    private void radio(boolean save, FileInputStream inputStream) throws IOException {
        byte[] bytes = new byte[inputStream.available()];
        inputStream.read(bytes);
        bytes = OtherUtils.echoEffect(OtherUtils.echoEffect(bytes, 6144), 6144);
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            for (int i = 0; i < bytes.length; i += BUFFER_SIZE) {
                System.arraycopy(bytes, i, mBuffer, 0, BUFFER_SIZE);
                byte[] b = mAudioProcessor.process(0.8f, mBuffer, OtherUtils.SAMPLE_RATE);
                for (int j = 0; j < b.length; j++) {
                    b[j] = (byte) (b[j] + (int) (mBuffer[b.length - 1 - j] * 0.15));
                }
                outputStream.write(b);
            }
            outputStream.close();
            saveFile();
        } else {
            for (int i = 0; i < bytes.length; i += BUFFER_SIZE) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                System.arraycopy(bytes, i, mBuffer, 0, BUFFER_SIZE);
                byte[] b = mAudioProcessor.process(0.8f, mBuffer, OtherUtils.SAMPLE_RATE);
                for (int j = 0; j < b.length; j++) {
                    b[j] = (byte) (b[j] + (int) (mBuffer[b.length - 1 - j] * 0.15));
                }
                mStreamAudioPlayer.play(b, BUFFER_SIZE);
            }
            mStreamAudioPlayer.release();
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }

    /**
     * Reverses the whole PCM buffer with OtherUtils.reverse, then saves it or plays it back in
     * full chunks without further processing.
     */
    private void backWards(boolean save, FileInputStream inputStream) throws IOException {
        byte[] bytes = new byte[inputStream.available()];
        inputStream.read(bytes);
        OtherUtils.reverse(bytes);
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            outputStream.write(bytes);
            outputStream.close();
            saveFile();
        } else {
            for (int i = 0; i < bytes.length; i += BUFFER_SIZE) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                System.arraycopy(bytes, i, mBuffer, 0, BUFFER_SIZE);
                mStreamAudioPlayer.play(mBuffer, BUFFER_SIZE);
            }
            mStreamAudioPlayer.release();
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }

    /**
     * Keeps only samples at byte offsets that are multiples of 4, which drops every other 16-bit
     * sample and halves the length. For example, offsets 0, 4 and 8 are kept and 2 and 6 are
     * dropped. Each chunk is then processed at the given rate.
     */
    private void fast(boolean save, float rate, FileInputStream inputStream) throws IOException {
        byte[] bytes = new byte[inputStream.available()];
        inputStream.read(bytes);
        ArrayList<Byte> list = new ArrayList<>();
        for (int i = 0; i < bytes.length; i = i + 2) {
            if (i % 4 == 0) {
                list.add(bytes[i]);
                list.add(bytes[i + 1]);
            }
        }
        bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = list.get(i);
        }
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            for (int i = 0; i < bytes.length; i += BUFFER_SIZE) {
                // A final chunk shorter than BUFFER_SIZE copies only the remaining bytes, so the
                // copy stays inside bytes.
                if (i + BUFFER_SIZE >= bytes.length) {
                    System.arraycopy(bytes, i, mBuffer, 0, bytes.length - i);
                } else {
                    System.arraycopy(bytes, i, mBuffer, 0, BUFFER_SIZE);
                }
                outputStream.write(mAudioProcessor.process(rate, mBuffer, OtherUtils.SAMPLE_RATE));
            }
            outputStream.close();
            saveFile();
        } else {
            for (int i = 0; i < bytes.length; i += BUFFER_SIZE) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                if (i + BUFFER_SIZE >= bytes.length) {
                    System.arraycopy(bytes, i, mBuffer, 0, bytes.length - i);
                } else {
                    System.arraycopy(bytes, i, mBuffer, 0, BUFFER_SIZE);
                }
                byte[] b = mAudioProcessor.process(rate, mBuffer, OtherUtils.SAMPLE_RATE);
                mStreamAudioPlayer.play(b, BUFFER_SIZE);
            }
            mStreamAudioPlayer.release();
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }


    /**
     * Writes every sample whose byte offset is a multiple of 3 twice, then processes each chunk at
     * the given rate. For example, 12 bytes hold samples at offsets 0 to 10. Offsets 0 and 6 are
     * doubled, giving 16 bytes, so the length grows by about a third.
     */
    private void death(boolean save, float rate, FileInputStream inputStream) throws IOException {
        byte[] bytes = new byte[inputStream.available()];
        inputStream.read(bytes);
        ArrayList<Byte> list = new ArrayList<>();
        for (int i = 0; i < bytes.length; i = i + 2) {
            if (i % 3 != 0) {
                list.add(bytes[i]);
                list.add(bytes[i + 1]);
            } else {
                list.add(bytes[i]);
                list.add(bytes[i + 1]);
                list.add(bytes[i]);
                list.add(bytes[i + 1]);
            }
        }
        bytes = new byte[list.size()];
        for (int j = 0; j < list.size(); j++) {
            bytes[j] = list.get(j);
        }
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            for (int i = 0; i < bytes.length; i += BUFFER_SIZE) {
                if (i + BUFFER_SIZE >= bytes.length) {
                    System.arraycopy(bytes, i, mBuffer, 0, bytes.length - i);
                } else {
                    System.arraycopy(bytes, i, mBuffer, 0, BUFFER_SIZE);
                }
                outputStream.write(mAudioProcessor.process(rate, mBuffer, OtherUtils.SAMPLE_RATE));
            }
            outputStream.close();
            saveFile();
        } else {
            for (int i = 0; i < bytes.length; i += BUFFER_SIZE) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                if (i + BUFFER_SIZE >= bytes.length) {
                    System.arraycopy(bytes, i, mBuffer, 0, bytes.length - i);
                } else {
                    System.arraycopy(bytes, i, mBuffer, 0, BUFFER_SIZE);
                }
                byte[] b = mAudioProcessor.process(rate, mBuffer, OtherUtils.SAMPLE_RATE);
                mStreamAudioPlayer.play(b, BUFFER_SIZE);
            }
            mStreamAudioPlayer.release();
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }

    /**
     * Applies three echo passes with 4096, then processes each full chunk at the given rate for
     * saving or preview.
     */
    private void robot(boolean save, float rate, FileInputStream inputStream) throws IOException {
        byte[] bytes = new byte[inputStream.available()];
        inputStream.read(bytes);
        bytes = OtherUtils.echoEffect(OtherUtils.echoEffect(OtherUtils.echoEffect(bytes, 4096), 4096), 4096);
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            for (int i = 0; i < bytes.length; i += BUFFER_SIZE) {
                System.arraycopy(bytes, i, mBuffer, 0, BUFFER_SIZE);
                outputStream.write(mAudioProcessor.process(rate, mBuffer, OtherUtils.SAMPLE_RATE));
            }
            outputStream.close();
            saveFile();
        } else {
            for (int i = 0; i < bytes.length; i += BUFFER_SIZE) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                System.arraycopy(bytes, i, mBuffer, 0, BUFFER_SIZE);
                byte[] b = mAudioProcessor.process(rate, mBuffer, OtherUtils.SAMPLE_RATE);
                mStreamAudioPlayer.play(b, BUFFER_SIZE);
            }
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }


    /**
     * Streams the file in chunks without loading it whole, processing each chunk at the given
     * pitch rate. Only read bytes of each result are written or played.
     */
    private void heliumAndHexafluoride(boolean save, float rate, FileInputStream inputStream) throws IOException {
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            int read;
            while ((read = inputStream.read(mBuffer)) > 0) {
                outputStream.write(mAudioProcessor.process(rate, mBuffer, OtherUtils.SAMPLE_RATE), 0, read);
            }
            outputStream.close();
            saveFile();
        } else {
            int read;
            while ((read = inputStream.read(mBuffer)) > 0) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                byte[] bytes = mAudioProcessor.process(rate, mBuffer, OtherUtils.SAMPLE_RATE);
                mStreamAudioPlayer.play(bytes, read);
            }
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }

    /**
     * Drops every sample whose byte offset is a multiple of 3 and plays the rest without the
     * processor. For example, 12 bytes hold offsets 0 to 10. Offsets 0 and 6 are dropped and 2, 4,
     * 8 and 10 are kept, giving 8 bytes, about two thirds of the input.
     */
    private void squirrel(boolean save, FileInputStream inputStream) throws IOException {
        byte[] bytes = new byte[inputStream.available()];
        byte[] bytes2;
        inputStream.read(bytes);
        ArrayList<Byte> list = new ArrayList<>();
        for (int i = 0; i < bytes.length; i = i + 2) {
            if (i % 3 != 0) {
                list.add(bytes[i]);
                list.add(bytes[i + 1]);
            }
        }
        bytes2 = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes2[i] = list.get(i);
        }
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            outputStream.write(bytes2);
            outputStream.close();
            saveFile();
        } else {
            for (int i = 0; i < bytes2.length; i += BUFFER_SIZE) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                // Copies only the remaining bytes for a final partial chunk, while still playing a
                // full BUFFER_SIZE.
                if (i + BUFFER_SIZE >= bytes2.length) {
                    System.arraycopy(bytes2, i, mBuffer, 0, bytes2.length - i);
                } else {
                    System.arraycopy(bytes2, i, mBuffer, 0, BUFFER_SIZE);
                }
                mStreamAudioPlayer.play(mBuffer, BUFFER_SIZE);
            }
            mStreamAudioPlayer.release();
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }

    /**
     * Loads the whole file and applies OtherUtils.echoEffect twice with the same p. action passes
     * 45056, 6144 or 8192 depending on the row.
     */
    private void echoEffect(boolean save, int p, FileInputStream inputStream) throws IOException {
        byte[] bytes = new byte[inputStream.available()];
        inputStream.read(bytes);
        bytes = OtherUtils.echoEffect(OtherUtils.echoEffect(bytes, p), p);
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            outputStream.write(bytes);
            outputStream.close();
            saveFile();
        } else {
            for (int i = 0; i < bytes.length; i += BUFFER_SIZE) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                System.arraycopy(bytes, i, mBuffer, 0, BUFFER_SIZE);
                mStreamAudioPlayer.play(mBuffer, BUFFER_SIZE);
            }
            mStreamAudioPlayer.release();
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }

    /**
     * Repeats each 16-bit sample rate times, with no pitch processing. With rate 2, samples A B
     * become A A B B, and the output is a*rate bytes. k advances by 2 for each copy, so it ends at
     * a*rate when a is even.
     */
    private void monsterAndDrunk(boolean save, int rate, FileInputStream inputStream) throws IOException {
        int a = inputStream.available();
        byte[] bytes = new byte[a];
        inputStream.read(bytes);

        byte[] bytes2 = new byte[a * rate];
        byte[] arr = new byte[2];
        int k = 0;
        for (int i = 0; i < bytes.length; i = i + 2) {
            arr[0] = bytes[i];
            arr[1] = bytes[i + 1];
            // The two bytes of a sample are copied together, so byte order within each sample is
            // kept.
            for (int j = 0; j < rate; j++) {
                System.arraycopy(arr, 0, bytes2, k, 2);
                k += 2;
            }
        }
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            outputStream.write(bytes2);
            outputStream.close();
            saveFile();
        } else {
            for (int i = 0; i < bytes2.length; i += BUFFER_SIZE) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                System.arraycopy(bytes2, i, mBuffer, 0, BUFFER_SIZE);
                mStreamAudioPlayer.play(mBuffer, BUFFER_SIZE);
            }
            mStreamAudioPlayer.release();
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }

    /**
     * Copies the PCM without an effect, either to the scratch file for saving or straight to the
     * player.
     */
    private void notEffect(boolean save, FileInputStream inputStream) throws IOException {
        if (save) {
            FileOutputStream outputStream = new FileOutputStream(fBuffer);
            while (inputStream.read(mBuffer) > 0) {
                outputStream.write(mBuffer);
            }
            outputStream.close();
            saveFile();
        } else {
            int read;
            while ((read = inputStream.read(mBuffer)) > 0) {
                if (Thread.interrupted() || !play) {
                    inputStream.close();
                    return;
                }
                // Plays only the bytes this read returned.
                mStreamAudioPlayer.play(mBuffer, read);
            }
            mStreamAudioPlayer.release();
            handler.sendEmptyMessage(1);
        }
        inputStream.close();
    }

    /**
     * Builds the output path in the public Music directory from the recording name and the effect
     * name. For example, a recording named memo saved with an effect named Robot becomes
     * Music/memo_Robot.mp3. createNewFile has no effect if the file already exists. rawToWave then
     * writes the converted scratch PCM into it.
     */
    private void saveFile() throws IOException {
        fMP3 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/" + name + "_" + arr.get(pos).getName() + ".mp3";
        File file = new File(fMP3);
        file.createNewFile();
        OtherUtils.rawToWave(fBuffer, file);
        // Sent from the worker thread; the handler runs the share or scan-and-apply step on the
        // main thread, where status and fMP3 are read.
        handler.sendEmptyMessage(2);
    }
}
