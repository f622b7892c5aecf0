/*
 * Reads, downloads, caches, downsamples and deletes image files kept under one folder on external
 * storage. getImage first tries getBitmap on the local copy. On a miss it builds a server address
 * from the request_url string resource, fetches the bitmap through the reference service and
 * writes it back with downloadToSDCard, so later calls find the local copy. revitionImageSize
 * decodes any file path at a power-of-two reduced size, and the two delete methods clear a cached
 * folder or one file. All methods are static and share only the base path field.
 */
package com.obdevik.jiequanr.shopmng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.referencemng.service.IReferenceMngService;
import com.obdevik.jiequanr.referencemng.service.ReferenceMngService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 实现图片的处理
 */
public class DisposeImage
{
	/** 定义了图片文件的大体路径地址 */
	public static String path = Environment.getExternalStorageDirectory() + "/jiequanr/";
	
	
  /**
	 * 读取本地图片
	 * */
	public static Bitmap getBitmap(Context context, String fileDir, String fileName)
	{
		// Returns null when the folder or file is missing or decoding fails; exceptions are
		// printed, not thrown.
		Bitmap bitmap = null;
		FileInputStream fis;
		String url = path+fileDir;
		try{
			File destDir = new File(url);
			if (!destDir.exists())
			{
				//路径不存在
				return bitmap;			
			} 
			File file = new File(url, fileName);
			if(file.exists())
			{
				fis = new FileInputStream(file);

				BitmapFactory.Options opt = new BitmapFactory.Options();
				//-----------开始设置位图的解析大小，以节省内存----------------
				//将内存中的位图颜色调整为RGB16（每个像素占2个字节）颜色模式。因为默认的ARGB32（每个像素占4个字节）占用内存过大
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				// These options let the platform free the pixel memory and decode again when
				// needed; newer Android releases ignore both.
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				//-----------结束设置位图的解析大小，以节省内存----------------
				bitmap = BitmapFactory.decodeStream(fis, null, opt);
				fis.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}	

	/**
	 * 获取图片
	 * */
	public static Bitmap getImage(Context context, String fileDir, String fileName)
	{	
		Bitmap bitmap = getBitmap(context, fileDir, fileName);
		//没有下载过此图片
		if(bitmap==null)
		{
			String strImgURL = context.getString(R.string.request_url);
			// The folder name "normal" maps to the full-size upload folder on the server, and any
			// other folder name fetches from the thumbnail folder, so fileDir also picks the size.
			if(fileDir.equals("normal"))
			{
				strImgURL += "/" + "JieQuanrImages" + "/" + "UploadImages"  + "/" + fileName;			
			}
			else
			{
				strImgURL = context.getString(R.string.request_url) +  "/" + "JieQuanrImages" + "/" + "UploadImages"  + "/" + "Thumbnail" +"/" + fileName;				
			}
			
			IReferenceMngService referenceMngService = new ReferenceMngService(context);
			bitmap = referenceMngService.GetBitmap(strImgURL);
			// Only a successful download is cached. A null result is returned as is, and the next
			// call goes to the network again.
			if(bitmap!=null)
			{
				downloadToSDCard(context, fileDir, fileName, bitmap);
			}
			
		}
		
		return bitmap;
	}
	
	
	
	/**
	 * 保存BITMAP到SD卡中，并返回文件路径
	 * */
	public static String downloadToSDCard(Context context, String fileDir, String fileName, Bitmap bitmap)
	{
		String strFilePath = null;
		// Returns null and shows a toast when there is no SD card, or when Uitls.getSDFreeSize
		// reports less than 20.
		if (!Uitls.ExistSDCard()) 
		{
			//无SD卡
			Toast.makeText(context, R.string.noSD, Toast.LENGTH_LONG).show();
		}
		else
		{
			long freeSize = Uitls.getSDFreeSize();
			
			if(freeSize<20)
			{
				//空间不足 
				Toast.makeText(context, R.string.noFreeSD, Toast.LENGTH_LONG).show();
			}
			else 
			{
				String url = path+fileDir;
				FileOutputStream fos;  
				try {
					//创建文件夹
					File destDir = new File(url);
					if (!destDir.exists())
					{
						destDir.mkdirs();
					}
					File file = new File(destDir.getPath(), fileName);
					// An existing file with the same name is replaced, so the cache holds the
					// latest download.
					if(file.exists()){
						file.delete();
					}
					fos = new FileOutputStream(file);	
					
			        // JPEG at quality 100 is written whatever the source format was, so the file
			        // keeps the given name but holds JPEG data.
			        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
			        fos.close();
					strFilePath = file.getPath();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return strFilePath;
	}
	
	   /**
     * 根据设定最大的尺寸来重新读取图片
     * 
     * @param imagePath 文件路径
     * @param maxSize 支持的最大尺寸
     * @return 返回压缩后的图片对象
     * @throws IOException
     */
    public static Bitmap revitionImageSize(String imagePath, int maxSize)
        throws IOException
    {
        //读取文件
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(imagePath)));
        //声明Decode选项对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        //在decode时设置只获取图片尺寸信息
        options.inJustDecodeBounds = true;
        //处理输入流到Bitmap
        BitmapFactory.decodeStream(in, null, options);
        //关闭输入流
        in.close();
        //获取实际的尺寸
        int i = 0;
        while (true)
        {
            // Finds the smallest shift i at which both sides fit. For a 3000 by 2000 image and
            // maxSize 800: i=0 gives 3000, i=1 gives 1500, and i=2 gives 750 and 500, which both
            // fit. inSampleSize becomes 4 and the decode is about 750 by 500.
            if ((options.outWidth >> i <= maxSize) && (options.outHeight >> i <= maxSize))
            {
                //将实际的宽度和高度每除以2读取一定的次数直到第一次达到设定最大宽度和高度
                //这样读取一定的次数，读取到的宽度和高度就会符合规定的范围
                //可以用获得的这个i来直接将实际图片解析到一定的大小，效率提高不少
                break;
            }
            i += 1;
        }
        //再次获取输入流，进行图片解析
        in = new BufferedInputStream(new FileInputStream(new File(imagePath)));
        //每次传入i的值就会返回相应的解析后的解析结果
        options.inSampleSize = (int)Math.pow(2.0D, i);
        //设置不再只解析图片信息
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(in, null, options);
    }
    
	/** 删除该目录下的所有文件 */
	public static void deleteDir(String fileDir)
	{	
		File file = new File(path+fileDir);
		// Returns quietly when the path is missing or is not a folder.
		if (file == null || !file.exists() || !file.isDirectory())
		{
			return;			
		} 
		for (File child : file.listFiles()) 
		{
			if (child.isFile()) 
			{
				child.delete();
			} 
			else if (child.isDirectory())
			{
				// Subfolders are passed as paths relative to the base path, so each one goes
				// through the same checks and is emptied before the delete below; a folder can
				// only be deleted once it is empty.
				deleteDir(fileDir + File.separator + child.getName());
			}
		
		}
		file.delete();
	} 
	
	/** 根据路径直接删除图片文件 */
	public static void deleteFileByPath(String strFile)
	{	
		File file = new File(strFile);
		// Only a regular file is deleted; a missing path or a folder is left alone.
		if (file == null || !file.exists() || !file.isFile())
		{
			return;
		} 
		else
		{
			file.delete();
		}
	}
}
