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
        File photo = File.createTempFile("outfit", ".jpg");
        Files.write(photo.toPath(), "JPEG".getBytes("UTF-8"));
        assertTrue(service.uploadImage(photo.getPath(), "UploadDressCollocationImage", "28_1.jpg"));
        DressCollocation outfit = new DressCollocation();
        outfit.UserId = 28;
        outfit.Description = "新年红";
        outfit.ImagePath = backend.baseUrl() + "JieQuanrImages/DressCollocationImages/28_1.jpg";
        int id = service.SaveDressCollocation(outfit).getId();
        DressColocationDetailDto first = service.getDressCollocationByPageAndUserId(0, 1, 20, 28).get(0);
        assertEquals(id, first.getId());
        assertEquals("测试用户", first.getNickName());
        assertEquals("0", first.getFavoriteCount());
        assertFalse(first.getFavoriteChk());
        assertNotNull(new ReferenceMngProxy(context).GetBitmap(first.getImagePath()));
        assertEquals(1, service.getDressCollocationByPageAndUserId(28, 1, 20, 0).size());
        assertTrue(service.DeleteDressCollocationById(id));
        assertTrue(service.getDressCollocationByPageAndUserId(28, 1, 20, 0).isEmpty());
    }

    @Test
    public void favouritesAndVotesCountOncePerUser() {
        DressCollocationMngService service = new DressCollocationMngService(context);
        assertTrue(service.InsertDressCollocationFavorite(28, 2));
        assertEquals(2, service.GetDressCollocationFavoriteByUserId(28, 1, 20).get(0).getId());
        assertTrue(service.DeleteDressCollocationFavoriteById(28, 2));
        assertTrue(service.GetDressCollocationFavoriteByUserId(28, 1, 20).isEmpty());
        assertTrue(service.InsertDressCollocationVote(28, 2));
        assertFalse(service.InsertDressCollocationVote(28, 2));
        List<DressColocationDetailDto> entries = service.GetDressCollocationVoteOption(28, 1, 20);
        assertEquals(2, entries.get(1).getId());
        assertEquals("2", entries.get(1).getVoteCount());
        assertFalse(entries.get(1).getVoteChk());
        assertTrue(entries.get(0).getVoteChk());
    }

    @Test
    public void aReplyIsListedFirstAndCanBeDeleted() {
        DressCollocationMngService service = new DressCollocationMngService(context);
        Comment reply = new Comment();
        reply.UserId = 28;
        reply.DressCollocationId = 1;
        reply.ReplyTargetUserId = 5;
        reply.Content = "@搭配达人 好看";
        long id = service.SaveDressCollocationComment(reply).Id;
        List<DressCollocationCommentDto> comments = service.GetDressCollocationCommentByDressCollocationId("1");
        assertEquals(3, comments.size());
        assertEquals(id, comments.get(0).getId());
        assertEquals("搭配达人", comments.get(0).getReplyTargetUserName());
        assertEquals("刚刚", comments.get(0).getApproximateDatetime());
        assertTrue(service.DeleteDressCollocationCommentById(id));
        assertEquals(2, service.GetDressCollocationCommentByDressCollocationId("1").size());
    }

    @Test
    public void theOperationEventIsRunningWithItsImages() {
        OperationEventDto event = new DressCollocationMngService(context).GetOperationEvents();
        assertNotNull(event.getEventType());
        assertTrue(event.getStartDatetime().compareTo(event.getServerDatetime()) < 0);
        assertTrue(event.getServerDatetime().compareTo(event.getEndDatetime()) < 0);
        assertNotNull(new ReferenceMngProxy(context).GetBitmap(event.getEventImagePath()));
        assertNotNull(new ReferenceMngProxy(context).GetBitmap(event.getEventDetailImagePath2()));
        assertTrue(new DressCollocationMngService(context).CheckOperationEventActiveById(1));
    }
}
