/*
 * Gives each test a fresh database through DataTestSupport and checks two stores. The first is the
 * media DAO, which keeps album buckets and the media items that point at them. The second is the
 * upload task DAO with its file DAO, which keep an upload task and the files it sends. Each test
 * writes rows, reads back derived values such as counts, progress sums and sizes, then clears or
 * deletes and checks that nothing is left.
 */
package com.drasavia.android.ptm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MediaDataSource;
import com.drasavia.android.ptm.dao.UploadTaskBundle;
import com.drasavia.android.ptm.dao.UploadTaskDao;
import com.drasavia.android.ptm.data.model.ChatMessage2;
import com.drasavia.android.ptm.data.model.Contact;
import com.drasavia.android.ptm.data.model.MessageRecord;
import com.drasavia.android.ptm.data.model.TaskInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Album media records and upload tasks with their files are saved, updated and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadStoreTest {
    private DaoFactory factory;

    @Before
    public void setUp() throws Exception {
        factory = DataTestSupport.open();
    }

    @After
    public void tearDown() throws Exception {
        DataTestSupport.close();
    }

    @Test
    public void mediaRecordsAreSavedAndGroupedByBucket() {
        MediaDataSource media = factory.getMediaDao();
        Contact camera = new Contact();
        // The bucket's type 7 is the value the items refer to through bucket id "7".
        camera.setType(7);
        camera.setName("Camera");
        camera.setAvatar("/dcim/1.jpg");
        assertTrue(media.saveBuckets(Arrays.asList(camera)));
        List<MessageRecord> items = new ArrayList<>();
        // Items 41 to 43 with dates 1000 to 3000; only the third is a video.
        for (int i = 1; i <= 3; i++) {
            MessageRecord item = new MessageRecord();
            item.setId(40 + i);
            item.setBucketId("7");
            item.setMimeType(i == 3 ? "video/mp4" : "image/jpeg");
            item.setPath("/dcim/" + i + ".jpg");
            item.setDateAdded(i * 1000L);
            items.add(item);
        }
        assertEquals(3, media.insertAll(items));

        Contact bucket = media.getBuckets().get(0);
        assertEquals(7, bucket.getType());
        // Priority reads back as 3, which matches the three items inserted into this bucket.
        assertEquals(3, bucket.getPriority());
        // The smallest item id written is 41.
        assertEquals(41, media.getMinDataId());
        // Reads bucket 7 from offset 0 with a limit of 2. The newest date comes first, so item 43
        // heads the page.
        List<MessageRecord> page = media.getMedia(7, 0, 2);
        assertEquals("/dcim/3.jpg", page.get(0).getPath());
        assertEquals(43, page.get(0).getId());
        // Only one of the three items matches the video MIME type.
        assertEquals(1, media.getMediaByMimeTypes(7, 0, 10, "video/mp4").size());
        media.clearMedia();
        assertEquals(0, media.getMedia(-1, 0, 10).size());
    }

    @Test
    public void uploadTasksAndTheirFilesAreSavedAndUpdated() {
        UploadTaskDao tasks = factory.getUploadTaskDao();
        TaskInfo task = new TaskInfo("me", "t1", "homework", "42", "{}", 0);
        // Two files of size 100 and 50, both at 0 percent, so the sizes sum to 150.
        List<ChatMessage2> files = Arrays.asList(
                new ChatMessage2("t1", "/sd/a.jpg", "IMAGE", 0, null, 100, 0, null),
                new ChatMessage2("t1", "/sd/b.mp3", "AUDIO", 12, "AQID", 50, 0, null));
        assertTrue(tasks.saveTaskWithFiles(task, files));

        UploadTaskBundle bundle = tasks.getBundle("t1");
        // Current percent sums the files' progress and is 0 before any upload. Total percent is
        // 100 per file, so 200 for two files, and the total size is 100 + 50.
        assertEquals(0, bundle.getCurrentPercent());
        assertEquals(200, bundle.getTotalPercent());
        assertEquals(150, bundle.getTotalSize());

        // Once a.jpg is at 100 percent with its remote URL, b.mp3 is the file getTask returns for
        // the task.
        factory.getUploadFileDao().updateProgress("t1", "/sd/a.jpg", 100, "https://oss/a.jpg");
        assertEquals("/sd/b.mp3", factory.getUploadFileDao().getTask("t1").getPath());
        // Status -1 with failure reason 3; both are read back from the bundle's task below.
        tasks.updateStatusWithReason("t1", -1, 3);
        bundle = tasks.getBundle("t1");
        // Current percent now holds a.jpg's 100 plus b.mp3's 0.
        assertEquals(100, bundle.getCurrentPercent());
        assertEquals(-1, bundle.getTask().getStatus());
        assertEquals(3, bundle.getTask().getFailedReason());
        assertEquals("https://oss/a.jpg", factory.getUploadFileDao().findByTaskId("t1").get(0).getRemoteUrl());

        // Deleting the task also removes its files, so both the bundle and the file list come back
        // empty.
        assertTrue(tasks.deleteTask("t1"));
        assertNull(tasks.getBundle("t1"));
        assertEquals(0, factory.getUploadFileDao().findByTaskId("t1").size());
    }
}
