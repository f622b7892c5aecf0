/*
 * Calls DressCollocationMngService directly against the backend from BackendTestCase, with no
 * screen: uploading and saving an outfit, favourites and votes, comments with replies, the current
 * operation event, and the boolean calls with the server unreachable. Each test builds its own
 * service from the shared context, seeds outfits with the static post helper and reads the results
 * back through the same service's list calls.
 */
package com.obdevik.jiequanr.dresscollocationmng.service;

import static org.junit.Assert.*;

import com.obdevik.jiequanr.BackendTestCase;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.Comment;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.DressCollocation;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationCommentDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressColocationDetailDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.OperationEventDto;
import com.obdevik.jiequanr.proxy.referencemng.ReferenceMngProxy;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class DressCollocationMngServiceBackendTest extends BackendTestCase {
    @Test
    public void aPostedOutfitLeadsTheFeedWithItsPhoto() throws Exception {
        DressCollocationMngService service = new DressCollocationMngService(context);
        // A temp file with a few bytes is uploaded as 28_1.jpg, and the outfit's ImagePath names
        // that same file under the backend's base URL, which is how GetBitmap finds it later.
        File photo = File.createTempFile("outfit", ".jpg");
        Files.write(photo.toPath(), "JPEG".getBytes("UTF-8"));
        assertTrue(service.uploadImage(photo.getPath(), "UploadDressCollocationImage", "28_1.jpg"));
        DressCollocation outfit = new DressCollocation();
        outfit.UserId = 28;
        outfit.Description = "新年红";
        outfit.ImagePath = backend.baseUrl() + "JieQuanrImages/DressCollocationImages/28_1.jpg";
        int id = service.SaveDressCollocation(outfit).getId();
        // Page 1 of all users' outfits (user id 0) leads with the new one; counts come back as
        // strings, here "0", and it is not yet a favourite.
        DressColocationDetailDto first = service.getDressCollocationByPageAndUserId(0, 1, 20, 28).get(0);
        assertEquals(id, first.getId());
        assertEquals("测试用户", first.getNickName());
        assertEquals("0", first.getFavoriteCount());
        assertFalse(first.getFavoriteChk());
        assertNotNull(new ReferenceMngProxy(context).GetBitmap(first.getImagePath()));
        // Listed under user 28 until deleted, then that list is empty.
        assertEquals(1, service.getDressCollocationByPageAndUserId(28, 1, 20, 0).size());
        assertTrue(service.DeleteDressCollocationById(id));
        assertTrue(service.getDressCollocationByPageAndUserId(28, 1, 20, 0).isEmpty());
    }

    @Test
    public void favouritesAndVotesCountOncePerUser() {
        DressCollocationMngService service = new DressCollocationMngService(context);
        int first = post(service, 5, "冬日大衣"), second = post(service, 27, "周末休闲");
        assertTrue(service.InsertDressCollocationFavorite(28, first));
        List<DressColocationDetailDto> favourites = service.GetDressCollocationFavoriteByUserId(28, 1, 20);
        assertEquals(1, favourites.size());
        assertEquals(first, favourites.get(0).getId());
        // The feed is newest first, so index 1 is the older outfit, now with one favourite.
        assertEquals("1", service.getDressCollocationByPageAndUserId(0, 1, 20, 0).get(1).getFavoriteCount());
        assertTrue(service.DeleteDressCollocationFavoriteById(28, first));
        assertTrue(service.GetDressCollocationFavoriteByUserId(28, 1, 20).isEmpty());
        assertTrue(service.InsertDressCollocationVote(28, first));
        // A second vote by the same user on the same outfit is refused with false.
        assertFalse(service.InsertDressCollocationVote(28, first));
        List<DressColocationDetailDto> entries = service.GetDressCollocationVoteOption(28, 1, 20);
        // Vote entries are newest first as well; the older outfit, at index 1, carries the one
        // vote.
        assertEquals(second, entries.get(0).getId());
        assertTrue(entries.get(0).getVoteChk());
        assertEquals("1", entries.get(1).getVoteCount());
        assertFalse(entries.get(1).getVoteChk());
    }

    @Test
    public void aReplyIsListedFirstAndCanBeDeleted() {
        DressCollocationMngService service = new DressCollocationMngService(context);
        int outfit = post(service, 5, "冬日大衣");
        Comment comment = new Comment();
        comment.UserId = 27;
        comment.DressCollocationId = outfit;
        comment.Content = "好看！";
        service.SaveDressCollocationComment(comment);
        Comment reply = new Comment();
        reply.UserId = 28;
        reply.DressCollocationId = outfit;
        reply.ReplyTargetUserId = 27;
        // The reply names its target both by ReplyTargetUserId and in its @ text.
        reply.Content = "@小王 同款";
        long id = service.SaveDressCollocationComment(reply).Id;
        List<DressCollocationCommentDto> comments = service.GetDressCollocationCommentByDressCollocationId(String.valueOf(outfit));
        assertEquals(2, comments.size());
        // The reply is listed first, and its target id resolves to that user's name; the saved Id
        // is a long.
        assertEquals(id, comments.get(0).getId());
        assertEquals("小王", comments.get(0).getReplyTargetUserName());
        assertEquals("刚刚", comments.get(0).getApproximateDatetime());
        // The outfit's comment count, a string, includes the reply.
        assertEquals("2", service.getDressCollocationByPageAndUserId(0, 1, 20, 0).get(0).getCommentCount());
        assertTrue(service.DeleteDressCollocationCommentById(id));
        assertEquals(1, service.GetDressCollocationCommentByDressCollocationId(String.valueOf(outfit)).size());
    }

    @Test
    public void theOperationEventIsRunningWithItsImages() {
        OperationEventDto event = new DressCollocationMngService(context).GetOperationEvents();
        assertNotNull(event.getEventType());
        // The server time lies strictly between start and end, so the event is running.
        assertTrue(event.getStartDatetime().compareTo(event.getServerDatetime()) < 0);
        assertTrue(event.getServerDatetime().compareTo(event.getEndDatetime()) < 0);
        assertNotNull(new ReferenceMngProxy(context).GetBitmap(event.getEventImagePath()));
        assertNotNull(new ReferenceMngProxy(context).GetBitmap(event.getEventDetailImagePath2()));
        assertTrue(new DressCollocationMngService(context).CheckOperationEventActiveById(1));
    }

    @Test
    public void withoutTheServerTheCallsAnswerFalse() throws Exception {
        // Set before the service is built; every call then returns false rather than throwing.
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("server_url", "http://localhost:1/").commit();
        DressCollocationMngService service = new DressCollocationMngService(context);
        assertFalse(service.uploadImage(File.createTempFile("outfit", ".jpg").getPath(), "UploadDressCollocationImage", "28_1.jpg"));
        assertFalse(service.DeleteDressCollocationById(1));
        assertFalse(service.InsertDressCollocationFavorite(28, 1));
        assertFalse(service.DeleteDressCollocationFavoriteById(28, 1));
        assertFalse(service.InsertDressCollocationVote(28, 1));
        assertFalse(service.DeleteDressCollocationCommentById(1));
    }

    static int post(DressCollocationMngService service, int user, String text) {
        DressCollocation outfit = new DressCollocation();
        outfit.UserId = user;
        outfit.Description = text;
        // The image path is only stored; no test here loads it.
        outfit.ImagePath = "http://localhost:8011/JieQuanrImages/DressCollocationImages/" + user + ".jpg";
        return service.SaveDressCollocation(outfit).getId();
    }
}
