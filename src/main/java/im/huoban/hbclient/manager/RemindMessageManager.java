/*
 * Plays audible reminders for incoming messages, with one reminder sounding at a time and the rest
 * waiting in an arrival-order queue. A reminder enters through the public play method and goes to
 * checkRing for a built-in tone or to checkVoice for a voice file. It then runs as a chain of
 * MediaPlayer stages: an optional bell prefix, then the ring or voice, then playNext for the next
 * queued reminder. Each start reduces the reminder's remaining play count, and while plays remain
 * it is stored through the DAO and repeated ten minutes later.
 */
package im.huoban.hbclient.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import im.huoban.hbclient.R;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.database.dao.RemindMessageDao;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.RemindMessageEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.RemindMessage;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnCompletionListener so the last stage of playVoice and playRing can hand control to
 * playNext.
 */
public class RemindMessageManager implements MediaPlayer.OnCompletionListener {
    /**
     * 600000 ms is the gap between repeats of one reminder. It is used both for live scheduling
     * and for rebuilding progress in init.
     */
    private static final int TEN_MINUTE = 10 * 60 * 1000;
    private static RemindMessageManager sManager;
    private MediaPlayer mMediaPlayer;
    private RemindMessageDao mRemindMessageDao;
    /**
     * Non-null only while a reminder is audible. The play entry, playNext, postDelay and the
     * download callback all check it to decide between starting now and queueing.
     */
    private RemindMessage mCurrentRemindMessage;
    /**
     * Pending reminders in arrival order, and playNext takes index 0. Additions skip any entry for
     * which contains already reports a match.
     */
    private ArrayList<RemindMessage> mWillRemindMessages = new ArrayList<>();
    /**
     * At most one pending repeat timer per message id. postDelay refuses to add a second, and each
     * timer removes its own entry when it fires.
     */
    private HashMap<String, Disposable> mDelayRemindMessageDisposables = new HashMap<>();
    private Vibrator vibrator;
    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate.
     */
    private static final long VIBRATION_TIME = 300;

    public static synchronized RemindMessageManager getInstance() {
        if (sManager == null)
            sManager = new RemindMessageManager();
        return sManager;
    }

    private RemindMessageManager() {
        vibrator = (Vibrator) AppUtils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Maps strength to a play count: Important plays 3 times, Emergency 20 times, and anything
     * else once.
     */
    public int getTotalCount(CommonProtocol.CommonRemindMessageStrengthType type) {
        switch (type) {
            case CommonRemindMessageStrengthTypeImportant:
                return 3;
            case CommonRemindMessageStrengthTypeEmergency:
                return 20;
            default:
                return 1;
        }
    }

    /**
     * With isDelay false this is a fresh arrival. It is dropped when reminder sound is off in the
     * account; otherwise it is stored, then started only if nothing is playing and no voice is
     * recording, and queued in other cases. With isDelay true the call comes from a repeat timer
     * and skips the sound setting, storage and recording checks.
     */
    public void play(RemindMessage remindMessage, boolean isDelay, HasArgCallBack<HttpError> mHasArgCallBack) {
        if (isDelay) {
            // A repeat that fires for the reminder already sounding ends it and advances the queue
            // instead of restarting it.
            if (mCurrentRemindMessage != null && mCurrentRemindMessage.getMessageId().equals(remindMessage.getMessageId())) {
                if (mHasArgCallBack != null) {
                    mHasArgCallBack.callback(null);
                }
                playNext();
            } else {
                if (StringUtils.isEmpty(remindMessage.getRemindUrl())) {
                    checkRing(remindMessage);
                } else {
                    checkVoice(remindMessage, mHasArgCallBack);
                }
            }
            return;
        }
        if (!Account.getInstance().isRemindMessageSound())
            return;
        insert(remindMessage);
        // While a voice recording is in progress, reminders are only queued. playNext also holds
        // the queue back during recording.
        if (VoiceManager.getInstance().isRecord()) {
            if (!mWillRemindMessages.contains(remindMessage)) {
                mWillRemindMessages.add(remindMessage);
            }
            return;
        }
        if (mCurrentRemindMessage != null) {
            // When the reminder that is currently playing arrives again, it is stopped and the
            // next queued one starts, so no duplicate is queued.
            if (mCurrentRemindMessage.getMessageId().equals(remindMessage.getMessageId())) {
                playNext();
            } else if (!mWillRemindMessages.contains(remindMessage)) {
                mWillRemindMessages.add(remindMessage);
            }
        } else {
            if (StringUtils.isEmpty(remindMessage.getRemindUrl())) {
                checkRing(remindMessage);
            } else {
                checkVoice(remindMessage, mHasArgCallBack);
            }
        }
    }

    public void play(RemindMessage remindMessage, boolean isDelay) {
        play(remindMessage, isDelay, null);
    }

    /**
     * Removes the reminder from the queue, from its timer and from storage. Playback is cut short
     * only when this reminder is the one currently sounding.
     */
    public void stop(String messageId) {
        deleteRemindMessage(messageId);
        if (mCurrentRemindMessage != null && mCurrentRemindMessage.getMessageId().equals(messageId)) {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            playNext();
        }
    }

    /**
     * Posts PLAY_STOP for the current reminder before clearing it, so listeners still receive its
     * data. It then releases the player and starts the queue head, unless the queue is empty or a
     * recording is running. Every stage failure and every mute path ends up here.
     */
    public void playNext() {
        if (mCurrentRemindMessage != null) {
            RemindMessageEvent event = new RemindMessageEvent(RemindMessageEvent.REMIND_MESSAGE_PLAY_STOP, mCurrentRemindMessage);
            mCurrentRemindMessage = null;
            event.post();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mWillRemindMessages.size() == 0)
            return;
        if (VoiceManager.getInstance().isRecord()) {
            return;
        }
        RemindMessage remindMessage = mWillRemindMessages.remove(0);
        if (StringUtils.isEmpty(remindMessage.getRemindUrl())) {
            checkRing(remindMessage);
        } else {
            checkVoice(remindMessage, null);
        }
    }

    /**
     * An empty remind URL means a built-in tone. The plain new_message tone plays alone, with
     * prefix 0. Every special tone, such as meeting or on duty, is preceded by the prefix_the_bell
     * resource.
     */
    private void checkRing(RemindMessage remindMessage) {
        int ring;
        switch (remindMessage.getSpecialRingType()) {
            case CommonRemindMessageSpecialRingTypeMeeting:
                ring = R.raw.new_message_meeting;
                break;
            case CommonRemindMessageSpecialRingTypeAssemble:
                ring = R.raw.new_message_assemble;
                break;
            case CommonRemindMessageSpecialRingTypeOnDuty:
                ring = R.raw.new_message_on_duty;
                break;
            case CommonRemindMessageSpecialRingTypeOffDuty:
                ring = R.raw.new_message_off_duty;
                break;
            case CommonRemindMessageSpecialRingTypeEat:
                ring = R.raw.new_message_eat;
                break;
            default:
                ring = R.raw.new_message;
        }
        if (ring == R.raw.new_message) {
            play(0, ring, remindMessage);
        } else {
            play(R.raw.prefix_the_bell, ring, remindMessage);
        }
    }

    /**
     * The cache file is named by getUrlMd5 of the remind URL and sits in the private voice folder,
     * so a URL already fetched plays without downloading. The callback receives null for every
     * outcome except a failed download, which gets NetError.
     */
    private void checkVoice(RemindMessage remindMessage, HasArgCallBack<HttpError> mHasArgCallBack) {
        final String md5 = StringUtils.getUrlMd5(remindMessage.getRemindUrl());
        if (StringUtils.isEmpty(md5)) {
            if (mHasArgCallBack != null) {
                mHasArgCallBack.callback(null);
            }
            playNext();
            return;
        }
        File file = new File(FileConfig.getPrivateVoicePath(), md5);
        if (file.exists()) {
            if (mHasArgCallBack != null) {
                mHasArgCallBack.callback(null);
            }
            play(R.raw.prefix_the_bell, file.getAbsolutePath(), remindMessage);
        } else {
            DownloadManager.getInstance().download(remindMessage.getRemindUrl(), file.getAbsolutePath(), new HasArgCallBack<String>() {
                @Override
                public void callback(String s) {
                    // If another reminder started while the download ran, this one is queued
                    // behind it instead of interrupting it.
                    if (mCurrentRemindMessage != null && !mCurrentRemindMessage.getMessageId().equals(remindMessage.getMessageId())) {
                        if (!mWillRemindMessages.contains(remindMessage)) {
                            mWillRemindMessages.add(remindMessage);
                        }
                        if (mHasArgCallBack != null) {
                            mHasArgCallBack.callback(null);
                        }
                        return;
                    }
                    // A missing file after the download callback is treated as a network failure.
                    if (file.exists()) {
                        play(R.raw.prefix_the_bell, file.getAbsolutePath(), remindMessage);
                        if (mHasArgCallBack != null) {
                            mHasArgCallBack.callback(null);
                        }
                    } else {
                        if (mHasArgCallBack != null) {
                            mHasArgCallBack.callback(HttpError.NetError);
                        }
                        playNext();
                    }
                }
            });
        }
    }

    /**
     * First stage of a voice reminder: the bell prefix. Count bookkeeping and the PLAY_START event
     * happen only after prepare succeeds. A reminder whose prefix fails to load therefore keeps
     * its count, and the catch block advances the queue.
     */
    private void play(int prefixRawId, final String localPath, RemindMessage remindMessage) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        try {
            // A true result means the reminder is muted and playNext has already run, so nothing
            // more may touch the player here.
            if (checkSoundAndVibration(remindMessage)) {
                return;
            }
            // Raw resources are read through an AssetFileDescriptor with offset and length because
            // they are packed inside the APK. The descriptor is closed once setDataSource has
            // taken it.
            AssetFileDescriptor fileDescriptor = AppUtils.getApp().getResources().openRawResourceFd(prefixRawId);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mMediaPlayer.prepare();
            // Example: an Important reminder starting at 3 drops to 2, is saved, and gets a repeat
            // in ten minutes. On its third play the count reaches 0 and its row is deleted.
            int remainPlayCount = remindMessage.getRemainPlayCount() - 1;
            remindMessage.setRemainPlayCount(remainPlayCount);
            //这里需要检查是否播放次数完结，如果没完结，就提醒
            if (remainPlayCount > 0) {
                insert(remindMessage);
                postDelay(remindMessage, TEN_MINUTE);
            } else {
                remove(remindMessage.getMessageId());
            }
            mCurrentRemindMessage = remindMessage;
            mMediaPlayer.start();
            new RemindMessageEvent(RemindMessageEvent.REMIND_MESSAGE_PLAY_START, remindMessage).post();
            // The listener is attached after start. On completion it releases this player and
            // chains into the voice file.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    playVoice(localPath);
                }
            });
        } catch (Exception e) {
            playNext();
        }
    }

    /**
     * The same prefix stage, used for special tones. When prefixRawId is 0, playRing does the
     * bookkeeping itself. Otherwise it is done here, and the completion handler calls playRing
     * with a tone other than new_message, so the count drops once per cycle.
     */
    private void play(int prefixRawId, int rawRing, RemindMessage remindMessage) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (prefixRawId == 0) {
            playRing(rawRing, remindMessage);
            return;
        }
        try {
            if (checkSoundAndVibration(remindMessage)) {
                return;
            }
            AssetFileDescriptor fileDescriptor = AppUtils.getApp().getResources().openRawResourceFd(prefixRawId);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mMediaPlayer.prepare();
            //需要检查是否播放次数完结，如果没完结，就提醒
            int remainPlayCount = remindMessage.getRemainPlayCount() - 1;
            remindMessage.setRemainPlayCount(remainPlayCount);
            if (remainPlayCount > 0) {
                insert(remindMessage);
                postDelay(remindMessage, TEN_MINUTE);
            } else {
                remove(remindMessage.getMessageId());
            }
            mCurrentRemindMessage = remindMessage;
            mMediaPlayer.start();
            new RemindMessageEvent(RemindMessageEvent.REMIND_MESSAGE_PLAY_START, remindMessage).post();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    playRing(rawRing, remindMessage);
                }
            });
        } catch (Exception e) {
            playNext();
        }
    }

    /**
     * Final stage of a voice reminder, with no count or mute handling. Its completion goes to
     * onCompletion and from there to playNext. Only IOException is caught here.
     */
    private void playVoice(String path) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(this);
        } catch (IOException e) {
            playNext();
        }
    }

    /**
     * For new_message, which has no prefix stage, this method does the bookkeeping and posts
     * PLAY_START itself. Here the count is reduced and the repeat is scheduled before the mute
     * check, so a muted plain reminder still uses up a play and comes back ten minutes later.
     */
    private void playRing(int rawRing, RemindMessage remindMessage) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        try {
            if (rawRing == R.raw.new_message) {
                int remainPlayCount = remindMessage.getRemainPlayCount();
                remainPlayCount--;
                remindMessage.setRemainPlayCount(remainPlayCount);
                if (remainPlayCount > 0) {
                    insert(remindMessage);
                    postDelay(remindMessage, TEN_MINUTE);
                } else {
                    remove(remindMessage.getMessageId());
                }
                if (checkSoundAndVibration(remindMessage)) {
                    return;
                }
                mCurrentRemindMessage = remindMessage;
                new RemindMessageEvent(RemindMessageEvent.REMIND_MESSAGE_PLAY_START, remindMessage).post();
            }
            // For special tones this is the second stage. It is reached from the prefix's
            // completion handler, with the reminder already set as current.
            AssetFileDescriptor fileDescriptor = AppUtils.getApp().getResources().openRawResourceFd(rawRing);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            playNext();
        }
    }

    /**
     * Returns true when the reminder must stay silent, after calling playNext itself. A reminder
     * whose check flag is off skips every mute rule and always vibrates. Otherwise group types
     * check the group's mute flag, and SINGLE and PRIVATE_SINGLE check the matching contact flag.
     * A PC login with phone muting enabled silences everything. When sound goes ahead, vibration
     * follows the account setting.
     */
    private boolean checkSoundAndVibration(RemindMessage remindMessage) {
        if (remindMessage.isCheckSoundAndVibration()) {
            Account account = Account.getInstance();
            boolean isGroup = remindMessage.getConversationType() == ConversationType.GROUP || remindMessage.getConversationType() == ConversationType.PRIVATE_GROUP;
            if (!isGroup) {
                Contact contact = ContactManager.getInstance().getContact(remindMessage.getConversationId());
                // An unknown contact is not treated as muted.
                if (contact != null) {
                    if ((remindMessage.getConversationType() == ConversationType.SINGLE && contact.isMuteNotifications()) || (remindMessage.getConversationType() == ConversationType.PRIVATE_SINGLE && contact.isPrivateMuteNotifications())) {
                        playNext();
                        return true;
                    }
                }
            } else {
                Group group = GroupManager.getInstance().getGroup(remindMessage.getConversationId());
                if (group != null && group.isMuteNotifications()) {
                    playNext();
                    return true;
                }
            }
            if ((account.isPcLoginStatus() && account.isWebOnlinePhoneMuteNotification())) {
                playNext();
                return true;
            }
            if (account.isVibration()) {
                vibrator.vibrate(VIBRATION_TIME);
            }
        } else {
            vibrator.vibrate(VIBRATION_TIME);
            return false;
        }
        return false;
    }

    /**
     * Returns -1 when nothing is playing.
     */
    public int getPlayRemindConversationId() {
        return mCurrentRemindMessage == null ? -1 : mCurrentRemindMessage.getConversationId();
    }

    /**
     * Returns 0 when nothing is playing.
     */
    public long getPlayRemindSequence() {
        return mCurrentRemindMessage == null ? 0 : mCurrentRemindMessage.getSequence();
    }

    /**
     * Returns an empty string when nothing is playing.
     */
    public String getPlayRemindMessageId() {
        return mCurrentRemindMessage == null ? "" : mCurrentRemindMessage.getMessageId();
    }

    /**
     * The break means only the first queued entry with this id is removed. The pending timer is
     * cancelled and the stored row deleted. Current playback is left alone; stop handles that.
     */
    public void deleteRemindMessage(String messageId) {
        ArrayList<RemindMessage> needRemove = new ArrayList<>();
        for (RemindMessage remindMessage : mWillRemindMessages) {
            if (remindMessage.getMessageId().equals(messageId)) {
                needRemove.add(remindMessage);
                break;
            }
        }
        mWillRemindMessages.removeAll(needRemove);
        Disposable disposable = mDelayRemindMessageDisposables.remove(messageId);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        remove(messageId);
    }

    /**
     * Timers are cancelled in two passes: first for the queued matches, then for every requested
     * id. The second pass also covers reminders that have a timer but no queue entry. Unlike
     * remove, this uses the DAO without a null check, so init must have run.
     */
    public void deleteRemindMessages(List<String> messageIds) {
        ArrayList<RemindMessage> needRemove = new ArrayList<>();
        for (RemindMessage remindMessage : mWillRemindMessages) {
            if (messageIds.contains(remindMessage.getMessageId())) {
                needRemove.add(remindMessage);
                Disposable disposable = mDelayRemindMessageDisposables.remove(remindMessage.getMessageId());
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
        mWillRemindMessages.removeAll(needRemove);
        for (String messageId : messageIds) {
            Disposable disposable = mDelayRemindMessageDisposables.remove(messageId);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mRemindMessageDao.deleteRemindMessages(messageIds);
    }

    /**
     * Rebuilds repeat timers after a restart from each row's timestamp. playedCount counts the
     * ten-minute slots after the timestamp that have already passed. Once it reaches the total
     * play count, the row is stale and gets deleted.
     */
    public void init() {
        mRemindMessageDao = DBManager.getInstance().getDao(RemindMessageDao.class);
        ArrayList<RemindMessage> remindMessages = mRemindMessageDao.selectAll();
        long now = System.currentTimeMillis();
        ArrayList<String> needRemoveIds = new ArrayList<>();
        for (RemindMessage remindMessage : remindMessages) {
            int totalPlayCount = remindMessage.getTotalPlayCount();
            int playedCount = 1;
            boolean needDelete = false;
            // Example with a total of 3 and a timestamp 15 minutes ago: the loop stops at
            // playedCount 2, the remaining count becomes 1, and the next play is scheduled 5
            // minutes from now. With a timestamp 25 minutes ago, playedCount reaches 3 and the row
            // is deleted.
            while (remindMessage.getTimestamp() + playedCount * TEN_MINUTE < now) {
                playedCount++;
                if (playedCount >= totalPlayCount) {
                    needDelete = true;
                    break;
                }
            }
            if (needDelete) {
                needRemoveIds.add(remindMessage.getMessageId());
                continue;
            }
            remindMessage.setRemainPlayCount(totalPlayCount - playedCount);
            // Counts the whole intervals that have passed. A row younger than ten minutes gets its
            // remaining count set but no timer from here.
            int hasPlayCount = (int) ((now - remindMessage.getTimestamp()) / TEN_MINUTE);
            if (hasPlayCount > 0) {
                postDelay(remindMessage, remindMessage.getTimestamp() + playedCount * TEN_MINUTE - now);
            }
        }
        if (!needRemoveIds.isEmpty()) {
            mRemindMessageDao.deleteRemindMessages(needRemoveIds);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playNext();
    }

    /**
     * Stops playback and drops the queue and timers but keeps the stored rows, so a later init can
     * restore them. Because the DAO is set to null, init must run again before play, since insert
     * uses it without a check.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mCurrentRemindMessage != null) {
            RemindMessageEvent event = new RemindMessageEvent(RemindMessageEvent.REMIND_MESSAGE_PLAY_STOP, mCurrentRemindMessage);
            mCurrentRemindMessage = null;
            event.post();
        }
        mWillRemindMessages.clear();
        for (Disposable disposable : mDelayRemindMessageDisposables.values()) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mDelayRemindMessageDisposables.clear();
        mRemindMessageDao = null;
    }

    private void insert(RemindMessage remindMessage) {
        mRemindMessageDao.insert(remindMessage);
    }

    private void remove(String messageId) {
        if (mRemindMessageDao != null) {
            mRemindMessageDao.deleteRemindMessage(messageId);
        }
    }

    /**
     * delayMillis is measured from now, so init can pass a remainder shorter than ten minutes.
     * When the timer fires it frees its id slot. It then queues the reminder if something is
     * playing, or replays it through play with isDelay true.
     */
    private void postDelay(final RemindMessage remindMessage, long delayMillis) {
        if (mDelayRemindMessageDisposables.containsKey(remindMessage.getMessageId()))
            return;
        Disposable disposable = MainThread.asyncDelay(new Action() {
            @Override
            public void run() throws Exception {
                mDelayRemindMessageDisposables.remove(remindMessage.getMessageId());
                if (mCurrentRemindMessage != null) {
                    if (!mWillRemindMessages.contains(remindMessage)) {
                        mWillRemindMessages.add(remindMessage);
                    }
                } else {
                    play(remindMessage, true);
                }
            }
        }, delayMillis);
        mDelayRemindMessageDisposables.put(remindMessage.getMessageId(), disposable);
    }

    /**
     * Same teardown as release, but it also deletes every stored row and keeps the DAO, so play
     * works again without calling init.
     */
    public void clearAllRemindMessage() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mCurrentRemindMessage != null) {
            RemindMessageEvent event = new RemindMessageEvent(RemindMessageEvent.REMIND_MESSAGE_PLAY_STOP, mCurrentRemindMessage);
            mCurrentRemindMessage = null;
            event.post();
        }
        mWillRemindMessages.clear();
        for (Disposable disposable : mDelayRemindMessageDisposables.values()) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mDelayRemindMessageDisposables.clear();
        mRemindMessageDao.deleteAll();
    }
}
