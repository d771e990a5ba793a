/*
 * Glide DataFetcher that builds one JPEG stream for a group avatar. loadData parses a group id and
 * a direct URL from the model string. A direct http URL becomes the only member; otherwise the
 * member avatar URLs are fetched from BusinessApi. Glide loads each member as a circle-transformed
 * bitmap, and AvatarLoadListener hands it to a shared MemberBitmapCollector. When the last member
 * arrives, the collector draws all of them onto one canvas using the layout table and reports the
 * stream through the DataCallback.
 */
package com.drasavia.ptm.contacts.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataFetcher.DataCallback;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.JsonArrayIterable;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.api.BusinessApi;
import com.drasavia.android.ptm.base.transform.AvatarCircleTransform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public class GroupAvatarFetcher implements DataFetcher<InputStream>
{
    private final Context context;
    private final String groupUrl;
    private final int width;
    private final int height;
    /**
     * Volatile because cancel can run on a different thread than loadData; it is set once and
     * never cleared.
     */
    private volatile boolean canceled;
    /**
     * Created in loadData before any member load is submitted; both additions and the cancel loop
     * hold the fetcher's monitor.
     */
    private volatile List<FutureTarget<Bitmap>> pendingRequests;

    public GroupAvatarFetcher(Context context, String groupUrl, int width, int height)
    {
        this.context = context;
        this.groupUrl = groupUrl;
        this.width = width;
        this.height = height;
    }

    @Override
    public void cleanup()
    {
        // Only finished member loads are cleared: Glide calls cleanup from a failing member's own
        // listener, where that member's load cannot be cleared; loads still running are left to cancel.
        if (pendingRequests != null)
        {
            CollectionUtils.forEachQuietly(pendingRequests, new Consumer<FutureTarget<Bitmap>>()
            {
                @Override
                public void accept(FutureTarget<Bitmap> request)
                {
                    if (request.isDone())
                    {
                        Glide.with(context).clear(request);
                    }
                }
            });
        }
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback)
    {
        // A cancel before start means no member load and no callback at all.
        if (canceled)
        {
            Log.i("avatar", "GroupAvatarFetcher canceled before start");
            return;
        }

        final String group;
        final String directUrl;
        group = GroupAvatarUrls.parseGroupId(groupUrl);
        directUrl = GroupAvatarUrls.parseDirectUrl(groupUrl);
        final List<String> memberAvatarUrls;

        // Both parts must parse to non-empty strings; otherwise the model is rejected without any
        // network access.
        if (TextUtils.isEmpty(group) || TextUtils.isEmpty(directUrl))
        {
            callback.onLoadFailed(new Exception("not a ptm-group avatar url: " + groupUrl));
            return;
        }

        try
        {
            // Only a direct URL beginning with "http" is drawn alone; any other direct value falls
            // back to asking the server for the group's member avatars.
            if (directUrl == null || !directUrl.startsWith("http"))
            {
                // Runs on the calling thread; any exception, including network or JSON failures,
                // is reported through onLoadFailed below.
                memberAvatarUrls = fetchMemberAvatarUrls(group);
            }
            else
            {
                memberAvatarUrls = Collections.singletonList(directUrl);
            }
        }
        catch (Exception e)
        {
            callback.onLoadFailed(e);
            return;
        }

        // An empty list must fail here, because a collector sized zero would never count a member
        // and so would never report anything.
        if (memberAvatarUrls.isEmpty())
        {
            callback.onLoadFailed(new Exception("no member avatars for group: " + group));
            return;
        }

        // Sized to the member count so setMemberBitmap knows when the last bitmap has arrived;
        // each listener gets its member's list index as its slot.
        final MemberBitmapCollector collector = new MemberBitmapCollector(memberAvatarUrls.size(), width, height,
                callback);

        pendingRequests = new ArrayList<>(memberAvatarUrls.size());
        CollectionUtils.forEachIndexedQuietly(memberAvatarUrls, new BiConsumer<Integer, String>()
        {
            @Override
            public void accept(Integer position, String portraitUrl)
            {
                // Holding the same monitor as cancel makes each step atomic: either cancel finds
                // this request in the list and cancels it, or this step sees canceled and submits
                // nothing.
                synchronized (GroupAvatarFetcher.this)
                {
                    if (canceled)
                    {
                        return;
                    }
                    // submit returns at once; the loaded bitmap or the failure reaches the
                    // collector through AvatarLoadListener.
                    pendingRequests.add(Glide.with(context).asBitmap().load(Uri.parse(portraitUrl))
                            .transform(new AvatarCircleTransform(width, height))
                            .listener(new AvatarLoadListener(collector, position))
                            .submit()
                    );
                }
            }
        });
    }

    @Override
    public synchronized void cancel()
    {
        // 生命周期管理的细节：目的是防止调用Callback上的方法，而已经被取消了的情况
        // 本调用在未start情况下调用，则start方法不再工作
        // 如果是在start之后但是在load完成之前，那么就需要取消加载子队列
        canceled = true;

        if (pendingRequests != null && !pendingRequests.isEmpty())
        {
            CollectionUtils.forEachQuietly(pendingRequests, new Consumer<FutureTarget<Bitmap>>()
            {
                @Override
                public void accept(FutureTarget<Bitmap> request)
                {
                    // Passing true lets a member load that is already running be interrupted.
                    request.cancel(true);
                }
            });
        }

        Log.i("avatar", "cancel GroupAvatarFetcher");
    }

    @Override
    public Class<InputStream> getDataClass()
    {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource()
    {
        // Reported as REMOTE whatever the member URLs point at.
        return DataSource.REMOTE;
    }

    private List<String> fetchMemberAvatarUrls(String group) throws Exception
    {
        // Each element of the returned array is taken as one avatar URL, in server order, and that
        // order decides each member's layout slot.
        JSONArray array = new BusinessApi().findHeadPortrait(group);
        return CollectionUtils.collect(new JsonArrayIterable(array), new BiConsumer<List<String>, String>()
        {
            @Override
            public void accept(List<String> data, String item)
            {
                data.add(item);
            }
        });
    }

    // 每种成员数对应的布局，格式为 "left,top,width,height"，以六分之一边长为单位
    private static List<String[]> getAvatarLayouts()
    {
        return Arrays.asList(
                new String[]{"0,0,6,6"},
                new String[]{"0,1.5,3,3", "3,1.5,3,3"},
                new String[]{"1.5,0,3,3", "0,3,3,3", "3,3,3,3"},
                new String[]{"0,0,3,3", "3,0,3,3", "0,3,3,3", "3,3,3,3"},
                new String[]{"1,1,2,2", "3,1,2,2", "0,3,2,2", "2,3,2,2", "4,3,2,2"},
                new String[]{"0,1,2,2", "2,1,2,2", "4,1,2,2", "0,3,2,2", "2,3,2,2", "4,3,2,2"},
                new String[]{"2,0,2,2", "0,2,2,2", "2,2,2,2", "4,2,2,2", "0,4,2,2", "2,4,2,2", "4,4,2,2"},
                new String[]{"1,0,2,2", "3,0,2,2", "0,2,2,2", "2,2,2,2", "4,2,2,2", "0,4,2,2", "2,4,2,2", "4,4,2,2"},
                new String[]{"0,0,2,2", "2,0,2,2", "4,0,2,2", "0,2,2,2", "2,2,2,2", "4,2,2,2", "0,4,2,2", "2,4,2,2",
                        "4,4,2,2"}
        );
    }

    private static class MemberBitmapCollector
    {
        /**
         * One slot per member in list order; a slot stays null until that member's bitmap arrives.
         */
        final Bitmap[] bitmaps;
        final int memberWidth;
        final int memberHeight;
        /**
         * Counts successful member loads only, so failures never trigger composition.
         */
        AtomicInteger loadedCount = new AtomicInteger(0);
        final DataCallback<? super InputStream> callback;

        public MemberBitmapCollector(int memberCount, int memberWidth, int memberHeight, DataCallback<? super InputStream>
                callback)
        {
            bitmaps = new Bitmap[memberCount];
            this.memberWidth = memberWidth;
            this.memberHeight = memberHeight;
            this.callback = callback;
        }

        public void setMemberBitmap(int index, Bitmap bitmap)
        {
            // One failed member fails the whole group avatar, and the successful members are not
            // drawn.
            if (bitmap == null)
            {
                callback.onLoadFailed(new Exception("failed to load member avatar at index " + index));
            }
            else
            {
                bitmaps[index] = bitmap;
                // incrementAndGet is atomic, so when listeners finish on different threads exactly
                // one of them sees the final count and composes. Example: with 3 members, the call
                // that moves the count from 2 to 3 composes.
                if (loadedCount.incrementAndGet() == bitmaps.length)
                {
                    composeAndReport(Arrays.asList(bitmaps), callback);
                }
            }
        }

        private void composeAndReport(List<Bitmap> avatarBitmaps, DataCallback<? super InputStream> callback)
        {
            try
            {
                // memberWidth and memberHeight hold the requested size of the whole group avatar,
                // not the size of one member.
                Bitmap bitmap = Bitmap.createBitmap(memberWidth, memberHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The grey background shows in the gaps and margins between tiles; JPEG output has
                // no alpha channel.
                canvas.drawColor(Color.parseColor("#d8d8d8"));
                if (avatarBitmaps.size() > 1)
                {
                    // With more than one member the drawing is shifted by 2 dp and the usable size
                    // below shrinks by 4 dp, which leaves a 2 dp margin on every side.
                    canvas.translate(DensityUtils.dpToPx(2.0F), DensityUtils.dpToPx(2.0F));
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                int borderWidth = DensityUtils.dpToPx(1.0F);

                final boolean single = avatarBitmaps.size() == 1;
                // spanCount sets the scale of each member bitmap: half the usable size for up to
                // four members, a third for five to nine.
                final int spanCount = avatarBitmaps.size() <= 4 ? 2 : 3;
                final int usableWidth = single ? memberWidth : memberWidth - DensityUtils.dpToPx(4.0F);
                final int usableHeight = single ? memberHeight : memberHeight - DensityUtils.dpToPx(4.0F);
                // Example: a usable width of 108 px with 4 members gives 54 px per member bitmap;
                // a single member keeps the full size.
                final int width = single ? usableWidth : Math.round(usableWidth / spanCount);
                final int height = single ? usableHeight : Math.round(usableHeight / spanCount);

                Matrix matrix = new Matrix();
                Rect destRect = new Rect();
                // Member counts 1 to 9 each have a layout; a larger count makes this lookup throw,
                // and the catch below reports it through onLoadFailed.
                String[] layouts = getAvatarLayouts().get(avatarBitmaps.size() - 1);
                // Layout values are in sixths of the usable size. Example: a usable size of 108 px
                // gives cells of 18 px, so "3,3,3,3" becomes left 54, top 54, right 108, bottom
                // 108.
                int cellWidth = Math.round(usableWidth / 6f);
                int cellHeight = Math.round(usableHeight / 6f);
                for (int i = 0, len = avatarBitmaps.size(); i < len; i++)
                {
                    Bitmap src = avatarBitmaps.get(i);
                    // X and Y are scaled independently to the member tile size, so a non-square
                    // source is stretched rather than cropped.
                    matrix.setScale(width * 1f / src.getWidth(), height * 1f / src.getHeight());
                    String[] args = layouts[i].split(",");
                    Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
                    destRect.left = Math.round(Float.parseFloat(args[0]) * cellWidth);
                    destRect.top = Math.round(Float.parseFloat(args[1]) * cellHeight);
                    destRect.right = destRect.left + Math.round(Float.parseFloat(args[2]) * cellWidth);
                    destRect.bottom = destRect.top + Math.round(Float.parseFloat(args[3]) * cellHeight);
                    if (!single)
                    {
                        // Shrinks each tile by the 1 dp border on all four sides, so neighbouring
                        // tiles are separated by the grey background.
                        destRect.inset(borderWidth, borderWidth);
                    }
                    // destRect decides the final position and size; drawBitmap scales dst again if
                    // the two sizes differ.
                    canvas.drawBitmap(dst, null, destRect, paint);
                    dst.recycle();
                }
                // Data is reported only after composition succeeds; any exception during drawing
                // or encoding is reported as a load failure instead.
                callback.onDataReady(toStream(bitmap));
            }
            catch (Exception ex)
            {
                callback.onLoadFailed(ex);
            }
        }

        private InputStream toStream(Bitmap bitmap)
        {
            ByteArrayOutputStream byteOutputStream = null;
            try
            {
                byteOutputStream = new ByteArrayOutputStream();
                // Encodes as JPEG at quality 100; toByteArray copies the bytes, so closing the
                // output stream in finally leaves the returned stream readable.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream);
                return new ByteArrayInputStream(byteOutputStream.toByteArray());
            }
            finally
            {
                if (byteOutputStream != null)
                {
                    try
                    {
                        byteOutputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static class AvatarLoadListener implements RequestListener<Bitmap>
    {
        private final MemberBitmapCollector collector;
        private final int index;

        public AvatarLoadListener(MemberBitmapCollector collector, int index)
        {
            this.collector = collector;
            this.index = index;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
        {
            if (e != null)
                e.printStackTrace();
            // A null bitmap tells the collector that this member failed.
            this.collector.setMemberBitmap(index, null);
            // Returning true marks the failure as handled by this listener, so Glide does not also
            // pass it to the target.
            return true;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource
                dataSource,
                           boolean isFirstResource)
        {
            // On success Glide passes the transformed member bitmap here, and the collector stores
            // it in this listener's slot.
            this.collector.setMemberBitmap(index, resource);
            return true;
        }
    }
}
