/*
 * Binds each Article in a caller-supplied list to a recycled street_dl_detail row, picking one of
 * three section sets from the article type: plain posts with text, an image grid, praise names and
 * replies; offers with prices and a status; and link cards that open BrowserActivity. getView
 * fills the shared holder field and then calls one setter, so the setters, getReply and the
 * long-press handlers all act on the row being bound and only work when run inside getView.
 * Praise, delete and shield requests are posted over HTTP. On a "0000" result they edit listData
 * in place and call notifyDataSetChanged to rebind. Names in likes and replies become clickable
 * spans that open PersonalInfoActivity for the miid embedded in each link.
 */
package com.gartania.zk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.activity.LoginActivity;
import com.gartania.zk.activity.PersonalInfoActivity;
import com.gartania.zk.activity.PictureActivity;
import com.gartania.zk.activity.SystemnoDetailActivity;
import com.gartania.zk.bean.Article;
import com.gartania.zk.bean.Img;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.bean.NoticeIs;
import com.gartania.zk.bean.Praise;
import com.gartania.zk.bean.Reply;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.fragment.NeighborCircleFragment;
import com.gartania.zk.global.Common;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.service.NoticeIsService;
import com.gartania.zk.util.ab.fragment.AbAlertDialogFragment;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDateUtil;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbToastUtil;
import com.gartania.zk.util.ab.util.AbViewUtil;
import com.gartania.zk.widget.TextViewFixTouchConsume;
import com.gartania.zk.widget.dialog.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邻居圈(文本、团、申请/投稿)的动态
 */
@SuppressLint("HandlerLeak")
public class NeighborCircleAdapter extends MyBaseAdapter{

    /**
     * Scratch text reused by the like row and getReply; each build assigns a fresh builder, so it
     * only ever holds the last text built.
     */
    private SpannableStringBuilder style;
    /**
     * Holder of the row currently being bound: getView assigns it before calling a setter, and the
     * setters write through it, so handlers that run later capture the views they need in locals
     * instead.
     */
    private ViewHolder holder=null;

    /**
     * Kept by reference, not copied; delete, shield and praise results remove or replace entries
     * in it, so the caller's list changes too.
     */
    private List<Article> listData;//列表中有三种布局

    /**
     * Called from the reply button and from taps on existing replies without a null check, so
     * setReplyListener has to run before those taps happen.
     */
    private ReplyListener replyListener;
    /**
     * One loader is shared by the rows and by every ImageAdapter created for the grids.
     */
    private AbImageLoader mImameLoader;
    @SuppressLint("UseSparseArrays")
    public NeighborCircleAdapter(Context context,List<Article> list ) {
        // mContext, mInflater and spUtil used throughout come from MyBaseAdapter.
        super(context);
        this.listData=list;
        //初始化图片加载器
        mImameLoader = new AbImageLoader(mContext);
        mImameLoader.setLoadingImage(R.drawable.image_loading);
        mImameLoader.setErrorImage(R.drawable.image_error);
        mImameLoader.setEmptyImage(R.drawable.image_empty);
    }

    /**
     * Count, item and id all read listData live, so removals made in network callbacks appear once
     * notifyDataSetChanged runs.
     */
    public int getCount() {

        return listData.size();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids shift when an entry is removed.
        return position;
    }

    //获取指定位置动态的发布时间
    public String getLastArticleTime(int pos){
        // Returns the detail map's "time" value as text; a missing key throws NullPointerException
        // and an out-of-range pos throws IndexOutOfBoundsException.
        return listData.get(pos).getDetail().get("time").toString();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is inflated; a recycled row reuses the holder kept
        // in its tag, which is why every setter resets the sections it does not use.
        if (convertView == null) {
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.street_dl_detail, parent, false);
            holder.avatar=(ImageView)convertView.findViewById(R.id.dlj_article_avatar);
            holder.nickName=(TextView)convertView.findViewById(R.id.dlj_name);
            holder.job=(TextView)convertView.findViewById(R.id.dlj_job_detail);
            holder.hobby=(TextView)convertView.findViewById(R.id.sde_hobby);
            holder.buildBtn=(Button) convertView.findViewById(R.id.sde_build);
            holder.content=(TextView)convertView.findViewById(R.id.dlj_content);
            holder.more=(TextView)convertView.findViewById(R.id.more);
            holder.gridView=(GridView)convertView.findViewById(R.id.gridView);


            holder.cApplyLayout=(LinearLayout)convertView.findViewById(R.id.sde_apply_layout);
            holder.cApplyImg=(ImageView)convertView.findViewById(R.id.apply_img);
            holder.cApplyTitle=(TextView)convertView.findViewById(R.id.sde_apply_title);
            holder.cApplyText=(TextView)convertView.findViewById(R.id.apply_text);

            holder.gApplyLayout=(LinearLayout)convertView.findViewById(R.id.sde_gather_apply_layout);
            holder.gImg=(ImageView)convertView.findViewById(R.id.sde_gather_apply_img);
            holder.gText=(TextView)convertView.findViewById(R.id.sde_gather_apply_text);


            holder.gahterLayout=(LinearLayout)convertView.findViewById(R.id.sde_gather_layout);
            holder.gTitle=(TextView)convertView.findViewById(R.id.sde_gather_title);
            holder.gNowmonery=(TextView)convertView.findViewById(R.id.sde_gather_now_monery);
            holder.gBeforeMonery=(TextView)convertView.findViewById(R.id.sde_gather_before_monery);
            holder.gProgress=(ProgressBar)convertView.findViewById(R.id.sde_gather_progress);
            holder.gatherStatue=(TextView)convertView.findViewById(R.id.sde_gather_statue);


            holder.time=(TextView)convertView.findViewById(R.id.dlj_time);
            holder.prLayout=(LinearLayout)convertView.findViewById(R.id.reply_praise_layout);
            holder.praiseBtn=(ImageView)convertView.findViewById(R.id.sde_praise_btn);
            holder.replyBtn=(ImageView)convertView.findViewById(R.id.sde_reply_btn);
            holder.apLayout=(RelativeLayout)convertView.findViewById(R.id.apply_person_layout);
            holder.applyText=(TextView)convertView.findViewById(R.id.apply_person_text);
            holder.aGridVew=(GridView)convertView.findViewById(R.id.apply_gridView);
            holder.likeLine=(LinearLayout)convertView.findViewById(R.id.content_down_line);
            holder.likeLyout=(LinearLayout)convertView.findViewById(R.id.like_list);
            holder.likeText=(TextView)convertView.findViewById(R.id.all_person_like);
            holder.reLayout=(RelativeLayout)convertView.findViewById(R.id.re_layout);
            holder.replyLinear=(LinearLayout)convertView.findViewById(R.id.reply_list_layout);
            holder.longBtn=(LinearLayout)convertView.findViewById(R.id.long_enter);

            holder.normalLayout=(LinearLayout)convertView.findViewById(R.id.sde_normal_layour);
            holder.applyLayout=(LinearLayout)convertView.findViewById(R.id.sde_apply_layout);

            holder.line=convertView.findViewById(R.id.dlj_line);
            holder.shopIcon=(ImageView)convertView.findViewById(R.id.shop_icon);
            holder.comIcon=(LinearLayout)convertView.findViewById(R.id.no_normal_com_icon);
            holder.replyMoreBtn=(TextView)convertView.findViewById(R.id.reply_list_more);
            holder.itemLayout=(LinearLayout)convertView.findViewById(R.id.all_content);
            holder.tuijianText=(TextView)convertView.findViewById(R.id.dlj_tuijian);
            //为了监听文本内容的行数，来控制收起/全文按钮的显示
            holder.content.getViewTreeObserver().addOnPreDrawListener(new MoreOnPreDraw(holder.more, holder.content));
            // The pre-draw listener is attached once per inflated row, so it keeps checking
            // whatever text later bindings put into this content view.
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        Article article=listData.get(position);
        // Type 1 goes to the plain-post setter, 2 to the offer setter and 3 to the link card; any
        // other value leaves the row's views as the last binding set them.
        switch (article.getArticleType()){
            case 1:
                //正常文本动态
                setTextView(position, article);
                break;
            case 2:
                setTuanView(position,article);
                break;
            case 3:
                setApplyView(article);
                break;
        }
        return convertView;
    }

    /**
     * Binds a plain post: avatar, nickname, optional job and building, HTML body, image grid,
     * time, praise icon, praiser names, replies and login-guarded handlers. It writes through
     * holder, so it must run from getView right after holder is assigned.
     */
    private void setTextView(final int position ,final Article article){
        final MemberInfo memberInfo=article.getInfo();
        final Map<String,Object> map=article.getDetail();

        // Rows are recycled across article types, so the sections of the other layouts are hidden
        // first.
        holder.normalLayout.setVisibility(View.VISIBLE);
        holder.gApplyLayout.setVisibility(View.GONE);
        holder.applyLayout.setVisibility(View.GONE);
        holder.shopIcon.setVisibility(View.GONE);
        holder.comIcon.setVisibility(View.GONE);
        holder.tuijianText.setVisibility(View.GONE);

        mImameLoader.setLoadingImage(R.drawable.image_loading);
        mImameLoader.display(holder.avatar, AbImageUtil.
                getImgUrl(memberInfo.getImg().getPicThumbnail()));
        holder.nickName.setText(memberInfo.getNickname());
        //设置职业状态
        if(AbStrUtil.isEmply(memberInfo.getJob())){
            holder.job.setVisibility(View.GONE);
        }else{
            holder.job.setText(memberInfo.getJob());
            holder.job.setVisibility(View.VISIBLE);
        }
        //设置号楼信息
        if(AbStrUtil.isEmply(memberInfo.getBuilding())){
            holder.buildBtn.setVisibility(View.GONE);
        }else{
            // A building value such as "5" shows on the button as "5号楼".
            holder.buildBtn.setText(memberInfo.getBuilding()+"号楼");
            holder.buildBtn.setVisibility(View.VISIBLE);
        }

        // The content is rendered as HTML; when empty it is cleared as well as hidden, so no text
        // from a previously bound row stays in the view.
        if(!AbStrUtil.isEmply(map.get("content"))){
            holder.content.setText(Html.fromHtml(map.get("content")+""));
            holder.content.setVisibility(View.VISIBLE);
        }else{
            holder.content.setText("");
            holder.content.setVisibility(View.GONE);
        }
        //配置图片布局
        final List<Img> list=article.getImgList();
        // Column count follows the image count: 1 image uses 1 column, 2 use 2, and 3 or more use
        // 4, so 5 images fill one row of 4 and a second row of 1.
        if(list.size()>0){
            switch (list.size()) {
                case 1:
                    holder.gridView.setNumColumns(1);
                    break;
                case 2:
                    holder.gridView.setNumColumns(2);
                    break;
                default:
                    holder.gridView.setNumColumns(4);
                    break;
            }
            holder.gridView.setVisibility(View.VISIBLE);
            // A new ImageAdapter is set on every binding, sharing this adapter's image loader.
            holder.gridView.setAdapter(new ImageAdapter(mContext, list,mImameLoader));

            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    //到图片详情界面采用图片预览框架
                    Intent intent = new Intent(mContext,PictureActivity.class);
                    // Opens PictureActivity with the whole image list and the tapped grid index;
                    // the cast needs the list's runtime type to be Serializable or it throws
                    // ClassCastException.
                    intent.putExtra("imgs", (Serializable) list);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            });

            // The content view is parked in the tag of a throwaway TextView, so the long-press
            // handler still reaches this row's content view after holder has moved on to another
            // row.
            final TextView contentCarrier = new TextView(mContext);
            contentCarrier.setTag(holder.content);
            holder.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0,
                                               View arg1, int arg2, long arg3) {
                    // A current miid of 0 starts LoginActivity through the fragment's static
                    // instance; returning true marks the long press as consumed.
                    if(spUtil.getMiid()==0){
                        Intent intent=new Intent(mContext, LoginActivity.class);
                        NeighborCircleFragment.instance.startActivityForResult(intent,0);
                    }else{
                        // position here is the article's list index captured by the setter, since
                        // the grid's own index arrives as arg2.
                        articleOperate((TextView)contentCarrier.getTag(),position);
                    }
                    return true;
                }
            });

        } else {
            holder.gridView.setVisibility(View.GONE);
        }


        // The "time" value must parse as a long; anything else throws NumberFormatException.
        holder.time.setText(AbDateUtil.getChatTime(Long.parseLong(map.get("time").toString())));

        //判断该用户是否在该文章进行点赞
        holder.praiseBtn.setVisibility(View.VISIBLE);
        // Only a non-empty isPraise equal to 1 shows the selected icon; null or any other value
        // shows the default one.
        if(!AbStrUtil.isEmply(article.getIsPraise()) && article.getIsPraise()==1){
            holder.praiseBtn.setBackgroundResource(R.drawable.ljq_41_selected);
        }else{
            holder.praiseBtn.setBackgroundResource(R.drawable.ljq_34_default);
        }
        holder.praiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(spUtil.getMiid()==0){
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    NeighborCircleFragment.instance.startActivityForResult(intent,0);
                }else{
                    // priaseClick itself refuses a second praise, so this only guards login.
                    priaseClick(position);
                }
            }
        });
        //处理回复布局
        holder.replyBtn.setVisibility(View.VISIBLE);
        holder.replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spUtil.getMiid()==0){
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    NeighborCircleFragment.instance.startActivityForResult(intent,0);
                }else{
                    // Passes null as the member, unlike taps on an existing reply, which pass the
                    // replier.
                    replyListener.reply(null,article,position);
                }
            }
        });

        // Same tag trick as for the grid: the row's content view is captured now, because holder
        // will point at another row by the time the long press happens.
        final TextView contentCarrier = new TextView(mContext);
        contentCarrier.setTag(holder.content);

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                if(spUtil.getMiid()==0){
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    NeighborCircleFragment.instance.startActivityForResult(intent,0);
                }else{
                    articleOperate((TextView)contentCarrier.getTag(),position);
                }
                // Returns false, so the long press is not marked as consumed.
                return false;
            }
        });

        //设置点赞显示
        int size=listData.get(position).getPraiseList()==null?0:listData.get(position).getPraiseList().size();
        if(size>0){
            // Praises are reduced to name/miid maps, then joined as links; for miids 12 and 34
            // named X and Y the HTML is <a href="12">X</a> , <a href="34">Y</a>, shown as "X , Y"
            // with link ranges 0–1 and 4–5. Names are HTML-escaped, so markup in a nickname shows
            // as plain text.
            ArrayList<Map<String,Object>> likeList=new ArrayList<Map<String,Object>>();
            for (Praise praise:listData.get(position).getPraiseList()) {
                Map<String,Object> like = new HashMap<String,Object>();
                like.put("name",praise.getMemberInfo().getNickname());
                like.put("miid",praise.getMemberInfo().getMiid());
                likeList.add(like);
            }
            // The ClickableSpans added below only receive taps with a link movement method in
            // place.
            holder.likeText.setMovementMethod(LinkMovementMethod.getInstance());
            StringBuilder content=new StringBuilder();
            for (int i = 0; i < likeList.size(); i++) {
                String name=likeList.get(i).get("name").toString();
                String miid=likeList.get(i).get("miid").toString();
                if(i==0){
                    content.append("<a href=\"").append(miid).append("\">").append(TextUtils.htmlEncode(name)).append("</a>");
                }else{
                    content.append(" , <a href=\"").append(miid).append("\">").append(TextUtils.htmlEncode(name)).append("</a>");
                }
            }
            CharSequence csLikes = Html.fromHtml(content.toString());
            // If Html.fromHtml does not return a Spannable, the like text view keeps whatever it
            // last showed.
            if (csLikes instanceof Spannable) {
                int end = csLikes.length();
                Spannable sp = (Spannable) csLikes;
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                style = new SpannableStringBuilder(csLikes);
                // The copied builder still carries the URLSpans, which would treat the href as a
                // link address; clearing all spans and adding one MyURLSpan per original range
                // makes a tap open the member's profile. Each href is a miid written above, so
                // Integer.parseInt receives the number that was put in.
                style.clearSpans();
                for (URLSpan url : urls) {
                    MyURLSpan myURLSpan = new MyURLSpan(Integer.parseInt(url.getURL()));
                    style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                holder.likeText.setText(style);
            }
            holder.likeLine.setVisibility(View.VISIBLE);
            holder.likeLyout.setVisibility(View.VISIBLE);
        }else{
            holder.likeLyout.setVisibility(View.GONE);
            holder.likeLine.setVisibility(View.GONE);
        }

        //获取该条动态的回复列表
        List<Reply> reply=listData.get(position).getReplyList();
        size=reply==null?0:reply.size();
        // The divider line is shown whenever replies exist, even when the like row hid it.
        if(size>0){
            holder.replyLinear.setVisibility(View.VISIBLE);
            holder.reLayout.setVisibility(View.VISIBLE);
            holder.likeLine.setVisibility(View.VISIBLE);
            getReply(reply,position);
        }else{
            holder.replyLinear.setVisibility(View.GONE);
            holder.reLayout.setVisibility(View.GONE);
            holder.replyMoreBtn.setVisibility(View.GONE);
        }
        //设置接龙状态
        holder.gahterLayout.setOnClickListener(null);
        // Avatar taps open PersonalInfoActivity for the author's miid, or LoginActivity while the
        // current miid is 0.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(spUtil.getMiid()==0){
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    NeighborCircleFragment.instance.startActivityForResult(intent,0);
                }else{
                    Intent intent = new Intent(mContext,PersonalInfoActivity.class);
                    intent.putExtra("miid",memberInfo.getMiid());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Binds the link card: praise, reply and like sections are hidden and both long-press handlers
     * cleared, so this row offers no post operations. The card shows the first image and the
     * title, and a tap opens the stored url in BrowserActivity. The nickname here comes from
     * getName, and the avatar opens SystemnoDetailActivity with the whole MemberInfo.
     */
    private void setApplyView(final Article article){
        final MemberInfo memberInfo=article.getInfo();
        final Map<String,Object> map=article.getDetail();

        holder.likeLyout.setVisibility(View.GONE);
        holder.likeLine.setVisibility(View.GONE);
        holder.reLayout.setVisibility(View.GONE);
        holder.gridView.setOnItemLongClickListener(null);
        holder.itemLayout.setOnLongClickListener(null);

        holder.gText.setVisibility(View.VISIBLE);
        holder.praiseBtn.setVisibility(View.GONE);
        holder.replyBtn.setVisibility(View.GONE);
        holder.shopIcon.setVisibility(View.GONE);
        holder.replyMoreBtn.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);

        holder.job.setVisibility(View.GONE);
        holder.hobby.setVisibility(View.GONE);
        holder.buildBtn.setVisibility(View.GONE);
        holder.normalLayout.setVisibility(View.GONE);
        holder.gApplyLayout.setVisibility(View.GONE);
        holder.applyLayout.setVisibility(View.VISIBLE);
        holder.tuijianText.setVisibility(View.VISIBLE);
        mImameLoader.display(holder.avatar, AbImageUtil.
                getImgUrl(memberInfo.getImg().getPicThumbnail()));
        holder.nickName.setText(memberInfo.getName());

        // Only the first image is used for the card.
        if(article.getImgList().size()>0){
            mImameLoader.display(holder.cApplyImg, AbImageUtil.
                    getImgUrl(article.getImgList().get(0).getPic() + ""));
        }
        holder.cApplyTitle.setText(map.get("title")+"");
        holder.cApplyText.setVisibility(View.GONE);

        // Here "time" is cast to String before parsing, so it must be stored as a String that
        // holds a long.
        holder.time.setText(AbDateUtil.getChatTime(Long.parseLong((String)map.get("time"))));

        holder.applyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The Url bean carries title, share title and content, and the target address to
                // BrowserActivity; showTitle and showShare are set to 1, and the first image, when
                // there is one, becomes the share picture.
                Url url = new Url();
                url.setTitle(map.get("title")+"");
                url.setShareTitle(map.get("title")+"");
                url.setShareContent(map.get("content")+"");
                url.setShowTitle(1);
                if(null!=article.getImgList() && article.getImgList().size()>0){
                    url.setSharePic(article.getImgList().get(0).getPic());

                }
                url.setUrl(map.get("url")+"");
                url.setShowShare(1);
                mContext.startActivity(new Intent(mContext ,
                        BrowserActivity.class).putExtra("url", url));
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login guard as the other avatar handlers.
                if(spUtil.getMiid()==0){
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    NeighborCircleFragment.instance.startActivityForResult(intent, 0);
                }else{
                    Intent intent = new Intent(mContext, SystemnoDetailActivity.class);
                    intent.putExtra("memberInfo", memberInfo);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Binds an offer: like, reply and post-body sections are hidden, and the offer panel shows the
     * title, current and original price per unit, a status and the first image. When stype is "1"
     * the author shows via getAvatar and getNickname with the shop icon; otherwise via the image
     * thumbnail and getName with the other icon.
     */
    private void setTuanView(final int position ,Article article){
        final MemberInfo memberInfo=article.getInfo();
        final Map<String,Object> map=article.getDetail();

        holder.likeLyout.setVisibility(View.GONE);
        holder.likeLine.setVisibility(View.GONE);
        holder.reLayout.setVisibility(View.GONE);
        holder.gridView.setOnItemLongClickListener(null);
        holder.itemLayout.setOnLongClickListener(null);
        holder.replyMoreBtn.setVisibility(View.GONE);

        holder.gText.setVisibility(View.GONE);
        holder.praiseBtn.setVisibility(View.GONE);
        holder.replyBtn.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        holder.job.setVisibility(View.GONE);
        holder.hobby.setVisibility(View.GONE);
        holder.buildBtn.setVisibility(View.GONE);
        holder.applyLayout.setVisibility(View.GONE);
        holder.normalLayout.setVisibility(View.GONE);
        holder.gApplyLayout.setVisibility(View.VISIBLE);
        holder.gahterLayout.setVisibility(View.VISIBLE);
        // stype must be present in the detail map, since toString is called on it.
        if(listData.get(position).getDetail().get("stype").toString().equals("1")){
            mImameLoader.display(holder.avatar, AbImageUtil.
                    getImgUrl(memberInfo.getAvatar()));
            holder.nickName.setText(memberInfo.getNickname());
            holder.shopIcon.setVisibility(View.VISIBLE);
            holder.comIcon.setVisibility(View.GONE);
        }else{
            mImameLoader.display(holder.avatar, AbImageUtil.
                    getImgUrl(memberInfo.getImg().getPicThumbnail()));
            holder.nickName.setText(memberInfo.getName());
            holder.comIcon.setVisibility(View.VISIBLE);
            holder.shopIcon.setVisibility(View.GONE);
        }
        // The image list must hold at least one entry; get(0) throws on an empty list.
        mImameLoader.display(holder.gImg, AbImageUtil.
                getImgUrl(article.getImgList().get(0).getPicThumbnail() + ""));
        holder.gTitle.setText(map.get("title")+"");
        holder.cApplyText.setText(map.get("content")+"");
        // Prices read price + "元/" + unit, so price 9.9 with unit "box" shows "9.9元/box"; the
        // original price uses the same format.
        holder.gNowmonery.setText(map.get("price")+"元"+"/"+map.get("unit"));
        holder.gBeforeMonery.setText(map.get("originalPrice")+"元"+"/"+map.get("unit"));
        // Replaces the paint flags with just the strike-through flag.
        holder.gBeforeMonery.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//添加一条删除线
        // An empty is_over shows nothing, 0 shows 进行中 (in progress) and any other integer 已结束
        // (ended); a value that is not an Integer throws ClassCastException.
        holder.gatherStatue.setText(AbStrUtil.isEmply(map.get("is_over"))?"":(Integer)map.get("is_over")==0?"进行中":"已结束");
        holder.time.setText(AbDateUtil.getChatTime(Long.parseLong((String)map.get("time"))));

        holder.gApplyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
    }
    //获取评论列表
    private void getReply(List<Reply> reply,final int position){
        // Reply rows left from an earlier binding of this recycled row are removed before one
        // reply_list view is inflated per reply; the more button always stays hidden.
        holder.replyLinear.removeAllViews();
        int size=reply.size();
        holder.replyMoreBtn.setVisibility(View.GONE);
        for (int i = 0; i < size; i++) {
            final String name=reply.get(i).getMemberInfo().getNickname();
            final String miid=reply.get(i).getMemberInfo().getMiid()+"";
            // The content is URL-decoded and written back into the Reply, so the list entry holds
            // the decoded text from then on.
            reply.get(i).setContent(Uri.decode(reply.get(i).getContent()));

            View convertView = mInflater.inflate(R.layout.reply_list, null);
            TextView nickname=(TextView) convertView.findViewById(R.id.dlj_com_name);
            TextView replyPosition=(TextView) convertView.findViewById(R.id.dlj_com_position);
            TextView miidView=(TextView) convertView.findViewById(R.id.dlj_com_miid);
            nickname.setText(name);
            // The replier's miid and the article position are also stored as text in the reply
            // row's own views.
            miidView.setText(miid);
            replyPosition.setText("" + "" + position + "");
            TextViewFixTouchConsume replyContent=(TextViewFixTouchConsume) convertView.findViewById(R.id.dlj_com_content);
            String content;
            // With a target member whose nickname is non-empty, the line reads "replier回复target:
            // text" with both names as links; otherwise it reads "replier: text". For miids 12 and
            // 34 the first form is built as <a href="12">X</a>回复<a href="34">Y</a>: text.
            String rName=AbStrUtil.isEmply(reply.get(i).getReplyMemberInfo())?"":reply.get(i).getReplyMemberInfo().getNickname();
            if(!AbStrUtil.isEmply(rName)){
                String rMiid=reply.get(i).getReplyMemberInfo().getMiid().toString();
                content=new StringBuilder().append("<a href=\"").append(miid).append("\">").append(TextUtils.htmlEncode(name)).append("</a>")
                        .append("回复").append("<a href=\"").append(rMiid).append("\">").append(TextUtils.htmlEncode(rName)).append("</a>: ")
                        .append(TextUtils.htmlEncode(reply.get(i).getContent())).append("").toString();
            }else{
                content=new StringBuilder().append("<a href=\"").append(miid).append("\">").append(TextUtils.htmlEncode(name)).append("</a>: ")
                        .append(TextUtils.htmlEncode(reply.get(i).getContent())).append("").toString();
            }
            CharSequence csReply = Html.fromHtml(content);
            if (csReply instanceof Spannable) {
                int end = csReply.length();
                Spannable sp = (Spannable) csReply;
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                style = new SpannableStringBuilder(csReply);
                // As with likes, the URLSpans are swapped for ReplyURLSpans carrying the parsed
                // miid, and the result goes through AbViewUtil.convertFaceToSpannableString before
                // display.
                style.clearSpans();
                for (URLSpan url : urls) {
                    ReplyURLSpan replyURLSpan = new ReplyURLSpan(Integer.parseInt(url.getURL()));
                    style.setSpan(replyURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                replyContent.setText(AbViewUtil.convertFaceToSpannableString(mContext, style));
                // TextViewFixTouchConsume's own movement method passes taps to the spans.
                replyContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            }

            holder.replyLinear.addView(convertView);

            RelativeLayout replyClick=(RelativeLayout) convertView.findViewById(R.id.reply_click);
            replyClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a reply starts a reply to its author, except when the author is the
                    // current user, in which case nothing happens; the article is looked up by
                    // position at tap time.
                    if(spUtil.getMiid()!=Integer.parseInt(miid)){
                        MemberInfo memberInfo=new MemberInfo();
                        memberInfo.setMiid(Integer.parseInt(miid));
                        memberInfo.setNickname(name);
                        replyListener.reply(memberInfo,listData.get(position),position);
                    }
                }
            });
        }
    }

    /**
     * Opens the operations dialog for the article at pos and highlights replyContent until it
     * closes. Copy is offered only for non-empty text. The author gets Delete, anyone else gets
     * Shield and Anonymous report, and each request's onFinish removes the progress dialog.
     */
    @SuppressLint("NewApi")
    private void articleOperate(final TextView replyContent,final int pos){
        replyContent.setBackgroundResource(R.color.textbg);
        CustomDialog.Builder builder=new CustomDialog.Builder(mContext);
        builder.setTitle("操作");
        if(!AbStrUtil.isEmply(replyContent.getText())){
            builder.addItem(mContext.getResources().getString(R.string.public_copy), new CustomDialog.ItemClickListener() {

                @Override
                public void onClick() {
                    textCopy(replyContent.getText().toString(),mContext);
                    replyContent.setBackground(null);
                }
            });
        }
        CustomDialog dialog;
        // Ownership is decided by comparing the current miid with the author's, so the author's
        // miid must not be null.
        if(spUtil.getMiid()==listData.get(pos).getInfo().getMiid().intValue()){
            dialog=builder.addItem("删除", new CustomDialog.ItemClickListener() {
                @Override
                public void onClick() {
                    AbDialogUtil.showAlertDialog(mContext, "提示", "确认删除此动态?", new AbAlertDialogFragment.AbDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            AbRequestParams params = new AbRequestParams(mContext);
                            // The article id is read when the confirm button is pressed; a "0000"
                            // result removes the entry at pos and rebinds, any other result shows
                            // a service-error toast.
                            params.put("artid", listData.get(pos).getDetail().get("id")+"");
                            AbHttpUtil.getInstance(mContext).post("http://api.community.example/app/article/delete", params, new AbMapHttpResponseListener() {
                                @Override
                                public void onSuccess(int statusCode, Map<String, Object> result) {
                                    // The response map must contain "result", or equals is called
                                    // on null.
                                    if (result.get("result").equals("0000")) {
                                        listData.remove(pos);
                                        notifyDataSetChanged();
                                        showToast("删除成功");
                                    }else{
                                        showToast("服务异常");
                                    }
                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFinish() {
                                    AbDialogUtil.removeDialog(mContext);
                                }

                                @Override
                                public void onFailure(int statusCode, String content, Throwable error) {
                                    showToast(error.getMessage());
                                }
                            });
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                    // The highlight is cleared as soon as the confirm dialog is requested, not
                    // when it is answered.
                    replyContent.setBackground(null);
                }
            }).create();
        }else{
            dialog=builder.addItem("屏蔽Ta", new CustomDialog.ItemClickListener() {

                @Override
                public void onClick() {
                    AbDialogUtil.showAlertDialog(mContext, "提示", "屏蔽后，在邻居圈将看不到Ta的动态", new AbAlertDialogFragment.AbDialogOnClickListener() {

                        @Override
                        public void onPositiveClick() {
                            AbRequestParams params = new AbRequestParams(mContext);
                            // fmiid carries the author's miid; message and community are always
                            // sent as "0" and "1".
                            params.put("fmiid", listData.get(pos).getInfo().getMiid() + "");
                            params.put("message", "0");
                            params.put("community", "1");
                            AbHttpUtil.getInstance(mContext).post("http://api.community.example/app/common/shield", params, new AbMapHttpResponseListener() {
                                @Override
                                public void onSuccess(int statusCode, Map<String, Object> result) {
                                    if (result.get("result").equals("0000")) {
                                        // Only the row at pos is removed; the shield is also saved
                                        // locally through NoticeIsService with the author's miid
                                        // and shieldArticle 1. A result other than "0000" changes
                                        // nothing.
                                        Article shielded=listData.remove(pos);
                                        NoticeIs noticeIs=new NoticeIs();
                                        noticeIs.setShieldMiid(shielded.getInfo().getMiid());
                                        noticeIs.setShieldArticle(1);
                                        NoticeIsService.getInstance(mContext).sava(noticeIs);
                                        notifyDataSetChanged();
                                        showToast("屏蔽成功");
                                    }
                                }

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish() {
                                    AbDialogUtil.removeDialog(mContext);
                                }

                                @Override
                                public void onFailure(int statusCode, String content, Throwable error) {
                                    showToast(error.getMessage());
                                }
                            });
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                    replyContent.setBackground(null);
                }
            }).addItem("匿名举报", new CustomDialog.ItemClickListener() {

                @Override
                public void onClick() {
                    // The id is cast, so it must be stored as an Integer; each of the three
                    // reasons sends its Common constant as the report type through setInform.
                    final Integer artId= (Integer) listData.get(pos).getDetail().get("id");
                    CustomDialog dialog=new CustomDialog.Builder(mContext).addItem("色情", new CustomDialog.ItemClickListener() {

                        @Override
                        public void onClick() {
                            setInform(Common.INFORM_EROTICISM,artId);
                        }
                    }).addItem("垃圾广告", new CustomDialog.ItemClickListener() {

                        @Override
                        public void onClick() {
                            setInform(Common.INFORM_ADVERTISE,artId);
                        }
                    }).addItem("虚假信息", new CustomDialog.ItemClickListener() {

                        @Override
                        public void onClick() {
                            setInform(Common.INFORM_SHAM,artId);
                        }
                    }).create();
                    replyContent.setBackground(null);
                    if(dialog!=null)
                        dialog.show();
                }
            }).create();
        }
        // Any way of closing the dialog also removes the highlight set at the start.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                replyContent.setBackground(null);
            }
        });
        dialog.show();
    }

    /**
     * Posts the article id and report type; "0000" shows a success toast, other results stay
     * silent, and a failure shows the error message.
     */
    private void setInform(Integer type,Integer artId){
        AbRequestParams params = new AbRequestParams(mContext);
        params.put("artid", artId+"");
        params.put("type", type+"");
        AbHttpUtil.getInstance(mContext).post("http://api.community.example/app/common/inform", params, new AbMapHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, Map<String, Object> result) {
                if (result.get("result").equals("0000")) {
                    AbToastUtil.showToast(mContext, "匿名举报成功");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(mContext);
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                showToast(error.getMessage());
            }

        });
    }


    /**
     * A praise already recorded locally (isPraise 1) is refused with a toast and no request. On
     * success the current user is appended to the praise list, which is created if null, isPraise
     * becomes 1, and notifyDataSetChanged rebinds the row so the icon and names update.
     */
    private void priaseClick(final int position){
        Integer praiseIs=listData.get(position).getIsPraise();
        if(praiseIs!=null && praiseIs==1){
            showToast("您已经点过赞了!");
        }else{
            AbRequestParams params = new AbRequestParams(mContext);
            params.put("artid", listData.get(position).getDetail().get("id")+"");
            AbHttpUtil.getInstance(mContext).post("http://api.community.example/app/article/praise", params, new AbMapHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, Map<String, Object> result) {
                    if (result.get("result").equals("0000")) {

                        Article article=listData.get(position);
                        List<Praise> list=article.getPraiseList();
                        if(list==null){
                            list=new ArrayList<Praise>();
                        }
                        Praise praise=new Praise();
                        MemberInfo memberInfo=new MemberInfo();
                        memberInfo.setNickname(spUtil.getNickname());
                        memberInfo.setMiid(spUtil.getMiid());
                        praise.setMemberInfo(memberInfo);
                        list.add(praise);
                        article.setPraiseList(list);
                        listData.get(position).setIsPraise(1);
                        // Removing and re-inserting the same object at the same index leaves the
                        // list's contents as they were.
                        listData.remove(position);
                        listData.add(position,article);
                        notifyDataSetChanged();
                    }else{
                        showToast("点赞失败,请稍后重试!");
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    AbDialogUtil.removeDialog(mContext);
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    showToast(error.getMessage());
                }
            });
        }
    }

    /**
     * 当文本内容大于6行的时候添加全文
     */
    public class MoreOnPreDraw implements ViewTreeObserver.OnPreDrawListener {

        /**
         * The body text whose line count is checked, and the toggle label shown beneath it.
         */
        private TextView content;
        private TextView more;

        public MoreOnPreDraw(TextView more, TextView content) {
            this.content = content;
            this.more = more;
        }


        @Override
        public boolean onPreDraw() {
            // Runs before every draw of the content view. More than 6 lines shows the toggle and
            // gives it a fresh MoreOnClick, otherwise it is hidden. The label is set to 全文 (full
            // text) only while blank, so a toggle already reading 收起 keeps its label. Returning
            // true lets the draw go ahead.
            if (content.getLineCount() > 6) {
                if (more.getText() == "") {
                    more.setText("全文");
                }
                more.setOnClickListener(new MoreOnClick(more, content));
                more.setVisibility(View.VISIBLE);

            } else {
                more.setVisibility(View.GONE);
            }
            return true;
        }

    }
    /**
     * Toggles the body between 6 lines with label 全文 and up to 1000 lines with label 收起
     * (collapse); the label is the only state, so it decides which way the next tap goes.
     */
    public class MoreOnClick implements View.OnClickListener {
        private TextView more;
        private TextView content;

        public MoreOnClick(TextView more, TextView content) {
            this.more = more;
            this.content = content;
        }

        @Override
        public void onClick(View v) {

            if (more.getText().equals("收起")) {
                content.setMaxLines(6);
                more.setText("全文");
            } else {
                more.setText("收起");
                content.setMaxLines(1000);
            }
        }

    }
    /**
     * Receives the member being replied to, null when started from the reply button, plus the
     * article and its position.
     */
    public interface ReplyListener{
        void reply(MemberInfo memberInfo,Article article,Integer position);
    }
    public void setReplyListener(ReplyListener replyListener){
        this.replyListener=replyListener;
    }

    /**
     * Clickable name in the like row; no underline, and because super.updateDrawState is not
     * called, the link color is not applied either.
     */
    private class MyURLSpan extends ClickableSpan {
        private TextView tv;
        private int likeMiid;
        MyURLSpan(int likeMiid) {
            this.likeMiid = likeMiid;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        /**
         * While logged in, a tap highlights the selected range, opens the member's profile, then
         * posts message 1 so the handler removes the highlight.
         */
        @Override
        public void onClick(View widget) {
            if(spUtil.getMiid()==0){
                Intent intent=new Intent(mContext, LoginActivity.class);
                NeighborCircleFragment.instance.startActivityForResult(intent,0);
            }else{
                // The highlight range is the text view's current selection, which the link
                // movement method sets to the tapped link.
                tv = (TextView) widget;
                style = new SpannableStringBuilder(tv.getText());
                backgroundSpan = new BackgroundColorSpan(Color.rgb(239, 234, 228));
                style.setSpan(backgroundSpan, tv.getSelectionStart(),tv.getSelectionEnd(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(style);

                Intent intent = new Intent(mContext,PersonalInfoActivity.class);
                intent.putExtra("miid",likeMiid);
                mContext.startActivity(intent);

                //点击后移除背景高亮
                Message msg = new Message();
                msg.what=1;
                handler.sendMessage(msg);
            }

        }
        /**
         * Per-span state kept between the tap and the handler: the highlighted text and the span
         * to remove.
         */
        SpannableStringBuilder style;
        BackgroundColorSpan backgroundSpan;
        /**
         * Created with the span, so it uses the looper of the thread that built the row; the
         * message is handled after onClick returns and puts back the text without the highlight.
         */
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        style.removeSpan(backgroundSpan);
                        tv.setText(style);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Same tap, highlight and delayed removal as MyURLSpan, for names in replies; names are drawn
     * without underline in a fixed opaque color set by setARGB.
     */
    @SuppressLint("HandlerLeak")
    private class ReplyURLSpan extends ClickableSpan {
        private TextView tv;
        private int miid;
        ReplyURLSpan(int miid) {
            this.miid = miid;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setARGB(255, 60,124, 1);
        }
        @Override
        public void onClick(View widget) {
            if(spUtil.getMiid()==0){
                Intent intent=new Intent(mContext, LoginActivity.class);
                NeighborCircleFragment.instance.startActivityForResult(intent,0);
            }else{
                tv = (TextView) widget;
                style = new SpannableStringBuilder(tv.getText());
                backgroundSpan = new BackgroundColorSpan(Color.rgb(239, 234, 228));
                style.setSpan(backgroundSpan, tv.getSelectionStart(),tv.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(style);

                Intent intent = new Intent(mContext,PersonalInfoActivity.class);
                intent.putExtra("miid",miid);
                mContext.startActivity(intent);

                //点击后移除背景高亮
                Message msg = new Message();
                msg.what=1;
                handler.sendMessage(msg);
            }

        }
        SpannableStringBuilder style;
        BackgroundColorSpan backgroundSpan;
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        style.removeSpan(backgroundSpan);
                        tv.setText(style);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Views looked up once per inflated row; the plain-post, link-card and offer sections share
     * one layout and are shown or hidden per article type.
     */
    static class ViewHolder{
        ImageView avatar;//动态头像
        TextView nickName; //用户名
        TextView job; //用户职业
        Button buildBtn; //楼号信息
        TextView hobby;//用户爱好
        TextView content; //动态内容
        TextView more;

        GridView gridView; //动态图片组
        LinearLayout applyLayout;
        ImageView cApplyImg;
        TextView cApplyTitle,cApplyText;

        LinearLayout gApplyLayout;
        ImageView gImg;
        TextView gText;

        LinearLayout gahterLayout;
        TextView gTitle,gNowmonery,gBeforeMonery,gatherStatue;
        ProgressBar gProgress;
        LinearLayout cApplyLayout;

        TextView time;
        ImageView praiseBtn,replyBtn;

        LinearLayout prLayout;
        RelativeLayout apLayout;
        TextView applyText;
        GridView aGridVew;

        /**
         * Divider shown when there are praises or replies on a plain post.
         */
        LinearLayout likeLine;
        LinearLayout likeLyout;
        TextView likeText;
        RelativeLayout reLayout;
        LinearLayout replyLinear;

        LinearLayout longBtn;

        LinearLayout normalLayout;

        ImageView shopIcon;
        LinearLayout comIcon;
        View line;
        /**
         * Every setter keeps this hidden.
         */
        TextView replyMoreBtn;
        LinearLayout itemLayout;
        TextView tuijianText;
    }
}
