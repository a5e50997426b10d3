package com.zaldetec.voiceforward.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.jitsi.impl.neomedia.codec.audio.silk.JavaDecoder;
import org.jitsi.service.neomedia.codec.Constants;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.Format;
import javax.media.PlugIn;

/**
 * 播放语音：两个播放方法都按文件内容选择，微信SILK v3语音解码成PCM后用AudioTrack播放，其它音频用MediaPlayer播放。
 * 对正在播放的路径再调用一次即停止；回调都在主线程。
 */
public class SilkUtil {

    /**
     * All callbacks run on the main thread. onEnd comes exactly once per play, also after a
     * failure or a stop, and onStart may never come before it. onProgress gives 0 to 100.
     */
    public interface DecodeListener {
        void onStart();

        void onProgress(int progress);

        void onEnd(String path);
    }

    /** 微信语音的采样率，playandstopmusic解码SILK时用 */
    private static final int SILK_SAMPLE_RATE = 24000;

    /**
     * Posts the listener callbacks and the MediaPlayer progress polling to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The play in progress, or null. It is read and written only while holding this object's lock.
     */
    private Play current;

    /** 播放或停止语音，SILK按sampleRate解码 */
    public synchronized void playandstop(String path, int sampleRate, DecodeListener listener) {
        // Stops whatever is playing. Only a repeat of the same path ends here; a different path
        // starts playing.
        if (toggle(path)) return;
        play(path, sampleRate, listener);
    }

    /** 播放或停止音频文件，SILK按24000解码 */
    public synchronized void playandstopmusic(String path, DecodeListener listener) {
        if (toggle(path)) return;
        play(path, SILK_SAMPLE_RATE, listener);
    }

    private void play(String path, final int sampleRate, DecodeListener listener) {
        // current is set before the decode thread starts, so a stop during decoding reaches this
        // play.
        final Play play = current = new Play(path, listener);
        // Reads the file head on the calling thread under the lock. An unreadable file counts as
        // not SILK and is handed to MediaPlayer.
        if (isSilk(path)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    play.playSilk(sampleRate);
                }
            }, "SilkUtil").start();
            return;
        }
        final MediaPlayer player = play.player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A stop during prepareAsync leaves the player unstarted.
                if (play.stopped) return;
                mp.start();
                play.post(-1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (play.stopped) return;
                        int duration = player.getDuration();
                        // Percent played: 1500 ms of 3000 ms gives 50. An unknown duration (0 or
                        // -1) gives 0.
                        play.post(duration > 0 ? Math.min(100, player.getCurrentPosition() * 100 / duration) : 0);
                        // Repeats every 200 ms until the play is stopped.
                        handler.postDelayed(this, 200);
                    }
                });
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play.end();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                play.end();
                // Returning true keeps MediaPlayer from also calling the completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("SilkUtil", "play: " + path, e);
            // end does its work only once, so an error callback after this adds nothing.
            play.end();
        }
    }

    /** 停止正在播放的语音或音频 */
    public synchronized void stopmusic() {
        // end clears current, so it is null afterwards.
        if (current != null) current.end();
    }

    /** 停止当前播放；返回true表示点的就是正在播放的路径（只停止） */
    private boolean toggle(String path) {
        Play old = current;
        stopmusic();
        // Compares with the play read before stopmusic cleared current.
        return old != null && old.path.equals(path);
    }

    /** 文件头是否为微信SILK v3（首字节0x02加"#!SILK_V3"） */
    static boolean isSilk(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readSilkHead(in);
        } catch (IOException e) {
            return false;
        }
    }

    /** 读掉文件头的10个字节，返回它是否为SILK v3头 */
    private static boolean readSilkHead(InputStream in) throws IOException {
        byte[] head = new byte[10];
        // Byte 0 is skipped; bytes 1 to 9 must read "#!SILK_V3". A file shorter than 10 bytes is
        // not SILK.
        return in.read(head) == 10 && new String(head, 1, 9, "US-ASCII").equals("#!SILK_V3");
    }

    /** 把SILK v3文件（首字节0x02加"#!SILK_V3"，然后每帧2字节小端长度加数据）解码成16位PCM；不是SILK返回null */
    static short[] decode(String path, int sampleRate) throws Exception {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
        JavaDecoder decoder = new JavaDecoder();
        try {
            if (!readSilkHead(in)) return null;
            // Mono SILK at the given sample rate; all other fields are left to the decoder.
            Format inFormat = new javax.media.format.AudioFormat(Constants.SILK_RTP, sampleRate, Format.NOT_SPECIFIED, 1,
                    Format.NOT_SPECIFIED, Format.NOT_SPECIFIED, Format.NOT_SPECIFIED, Format.NOT_SPECIFIED, Format.byteArray);
            decoder.setInputFormat(inFormat);
            // Takes the first output format the decoder offers for this input.
            decoder.setOutputFormat(decoder.getSupportedOutputFormats(inFormat)[0]);
            decoder.open();
            // Starts with one second of samples (24000 at 24000 Hz) and grows as needed.
            short[] pcm = new short[sampleRate];
            int size = 0;
            for (long seq = 0; ; seq++) {
                int len;
                byte[] frame;
                try {
                    // readShort is big-endian, so the bytes are swapped: 0x3C 0x00 gives 60. A
                    // zero or negative length, e.g. a trailing 0xFFFF (-1), ends the stream.
                    len = Short.reverseBytes(in.readShort());
                    if (len <= 0) break;
                    frame = new byte[len];
                    // A truncated last frame throws EOFException and is dropped.
                    in.readFully(frame);
                } catch (EOFException e) {
                    break;
                }
                Buffer input = new Buffer();
                input.setData(frame);
                input.setOffset(0);
                input.setLength(len);
                // One sequence number per frame, counting from 0.
                input.setSequenceNumber(seq);
                int result;
                // The decoder may need several calls for one frame while it reports the input as
                // not consumed.
                do {
                    Buffer output = new Buffer();
                    result = decoder.process(input, output);
                    // A failed frame is skipped; the later frames are still decoded.
                    if ((result & PlugIn.BUFFER_PROCESSED_FAILED) != 0) break;
                    // continue jumps to the while test, so a discarded output still repeats while
                    // input remains.
                    if (output.isDiscard() || !(output.getData() instanceof short[])) continue;
                    // Grows to twice the needed size, e.g. 24500 samples needed gives 49000.
                    if (size + output.getLength() > pcm.length) pcm = Arrays.copyOf(pcm, (size + output.getLength()) * 2);
                    System.arraycopy(output.getData(), output.getOffset(), pcm, size, output.getLength());
                    size += output.getLength();
                } while ((result & Codec.INPUT_BUFFER_NOT_CONSUMED) != 0);
            }
            // Trimmed to the samples actually decoded; empty if no frame decoded.
            return Arrays.copyOf(pcm, size);
        } finally {
            // Runs also when the head check fails, closing the decoder before the stream.
            decoder.close();
            in.close();
        }
    }

    /** 一次播放 */
    private class Play {
        final String path;
        final DecodeListener listener;
        /**
         * volatile because the decode thread reads it while end() writes it under the lock.
         */
        volatile boolean stopped;
        boolean ended; // 只在主线程读写：onEnd已回调
        MediaPlayer player;

        Play(String path, DecodeListener listener) {
            this.path = path;
            this.listener = listener;
        }

        /** 在后台线程解码并写入AudioTrack */
        void playSilk(int sampleRate) {
            AudioTrack track = null;
            try {
                short[] pcm = decode(path, sampleRate);
                // Decoding can take a while. A stop during it skips playback, and finally still
                // calls end, which then does nothing.
                if (pcm == null || pcm.length == 0 || stopped) return;
                int min = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // bufferSize is in bytes, so sampleRate bytes is half a second of 16-bit mono:
                // 24000 bytes is 12000 samples at 24000 Hz.
                int bufferSize = Math.max(min, sampleRate);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                track.play();
                post(-1);
                // 16位小端PCM按字节写入
                byte[] bytes = new byte[pcm.length * 2];
                ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm);
                // Chunks of 40 ms of audio, e.g. 960 samples or 1920 bytes at 24000 Hz. A stop is
                // therefore seen between short blocking writes.
                int chunk = sampleRate / 25 * 2, percent = 0;
                for (int written = 0; written < bytes.length && !stopped; ) {
                    int n = track.write(bytes, written, Math.min(chunk, bytes.length - written));
                    if (n <= 0) break;
                    written += n;
                    // Posts only when the whole percent grows. 100L keeps the product from
                    // overflowing int on large files.
                    if (written * 100L / bytes.length > percent) post(percent = (int) (written * 100L / bytes.length));
                }
                // 等缓冲里剩下的声音播完
                long deadline = System.currentTimeMillis() + bufferSize * 1000L / sampleRate + 200;
                // For mono the head position in frames equals the sample count, so it is compared
                // with pcm.length.
                while (!stopped && track.getPlaybackHeadPosition() < pcm.length && System.currentTimeMillis() < deadline) {
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                Log.e("SilkUtil", "playandstop: " + path, e);
            } finally {
                if (track != null) {
                    // flush only takes effect on a paused or stopped track, so the track is paused
                    // first to drop unplayed audio.
                    if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) track.pause();
                    track.flush();
                    track.release();
                }
                // Always reached, so onEnd follows every outcome of the decode.
                end();
            }
        }

        /** 在主线程回调：-1为开始，其它为进度 */
        void post(final int progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // ended is set by the onEnd runnable on the same thread. Updates queued after
                    // it are dropped, so onStart and onProgress never follow onEnd.
                    if (ended) return;
                    if (progress < 0) listener.onStart();
                    else listener.onProgress(progress);
                }
            });
        }

        /** 结束（只回调一次onEnd） */
        void end() {
            // Locks the outer object so that setting stopped and clearing current cannot
            // interleave with playandstop or stopmusic.
            synchronized (SilkUtil.this) {
                if (stopped) return;
                stopped = true;
                // Only cleared if no newer play has replaced this one.
                if (current == this) current = null;
            }
            if (player != null) {
                // Released outside the lock. After this the prepared, completion and error
                // callbacks no longer come.
                player.release();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ended = true;
                    listener.onEnd(path);
                }
            });
        }
    }
}
