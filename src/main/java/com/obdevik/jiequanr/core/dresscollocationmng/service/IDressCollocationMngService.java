/*
 * Contract for the dress collocation contest. It covers saving and deleting works and comments,
 * paged lists of works, vote options and favorites, voting and favoriting, image upload and
 * operation-event lookups. Paged calls take a page number and a page size.
 * getDressCollocationByPageAndUserId takes the current user id separately from the user id it
 * filters on. Delete, insert and upload calls report their outcome as a boxed Boolean, which can
 * hold null as well as true or false.
 */
package com.obdevik.jiequanr.core.dresscollocationmng.service;

import com.obdevik.jiequanr.core.dresscollocationmng.domain.Comment;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.DressCollocation;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationCommentDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressColocationDetailDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.OperationEventDto;

import java.util.List;

/**
 * 穿搭大赛前端服务
 */

public interface IDressCollocationMngService {

    // 保存一个穿搭作品
    DressCollocationDto SaveDressCollocation(DressCollocation dressCollocation);

    // 保存一个穿搭大赛评论
    Comment SaveDressCollocationComment(Comment comment);

    // 删除穿搭大赛评论
    Boolean DeleteDressCollocationCommentById(long id);

    // 获取穿搭大赛评论 -- 获取评论详情
    List<DressCollocationCommentDto> GetDressCollocationCommentByDressCollocationId(  String id);



    // 获取穿搭大赛
    List<DressColocationDetailDto>  getDressCollocationByPageAndUserId(int userid, int pagenumber, int pagesize, int currentUserId);

    // 获取穿搭大赛中投票选项
    List<DressColocationDetailDto> GetDressCollocationVoteOption(int userid, int pagenumber, int pagesize);

    // 删除穿搭大赛
    Boolean DeleteDressCollocationById(long id);


    // 获取运营活动
    OperationEventDto  GetOperationEvents() ;

    // 获取穿搭大赛中收藏的选项
    List<DressColocationDetailDto> GetDressCollocationFavoriteByUserId(int userid, int pagenumber, int pagesize);


    //添加穿搭大赛投票
    Boolean   InsertDressCollocationVote(int UserId, int id);

    //添加穿搭大赛/收藏
    Boolean   InsertDressCollocationFavorite(int UserId, int id);

    // 删除穿搭大赛/收藏
    Boolean  DeleteDressCollocationFavoriteById(int UserId, int id);

    // 上传图片
    Boolean uploadImage(String imgPath, String saveFileName, String imgName) ;

    /**
     * This is the only method here that returns a primitive boolean instead of Boolean, so its
     * result is always true or false and never null.
     */
    boolean CheckOperationEventActiveById(int id);
}
