/*
 * Drives the shopping-cart list, drawing each cart entry as either an active row (quantity
 * buttons, check box, optional countdown) or an invalid row (sold-out or expired, delete only).
 * Every user edit goes through amend, which posts the change and, on success, asks
 * ShopCarFragment.mInstance to reload the cart rather than patching the list locally. isCheck
 * posts the select-all state and mirrors it into every entry. setOkNum then recounts the checked
 * entries to enable or disable the confirm button, whose click runs carBefore and opens
 * ShopOrderActivity. The entry list, the server-supplied current time and the outer cart views
 * passed to the constructor are shared by all of these methods.
 */
package com.gartania.zk.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.activity.ShopOrderActivity;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.ShopCart;
import com.gartania.zk.fragment.ShopCarFragment;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.widget.dialog.CustomAlertDialog;
import com.gartania.zk.widget.horizontal.HorizontialListView;
import com.gartania.zk.widget.timeview.CountdownView;

import java.util.List;
import java.util.Map;

/**
 * Holds references to views that belong to the enclosing screen, so the adapter updates the
 * select-all box, confirm button, total label and empty/non-empty layouts directly as well as its
 * own rows.
 */
@TargetApi(16)
public class ShopCarAdapter extends MyBaseAdapter {
    /**购物商品集合*/
    private List<ShopCart.Commodityes> commodityes;
    private Context context;
    /**是否有商品*/
    private RelativeLayout haveLayout;
    private LinearLayout noHaveLayout;
    /**总消费金额*/
    private TextView moneyAll;
    private ScrollView sl;
    /**获取总金额*/
    private float allMoneyNum;
    /**
     * 图片下载器
     */
    private AbImageLoader mImameLoader = null;
    /** 全选按钮 */
    private CheckBox allCheck;
    /**选好了按钮*/
    private Button saveBtn;
    private HorizontialListView horizontialListView;
    /**
     * Reference time for countdowns: each active row passes its entry's validTime minus this value
     * to the countdown view.
     */
    private Long now;
    private RelativeLayout titleLayout;
    private List<Commodity> newList;
    /**
     * The now string is parsed with Long.valueOf, so it must be a plain decimal number or
     * construction throws NumberFormatException; the image loader is configured with loading,
     * error and empty placeholders before any row is drawn.
     */
    public ShopCarAdapter(Context context, List<ShopCart.Commodityes> list ,RelativeLayout haveLayout,
                          LinearLayout noHaveLayout,ScrollView sl,CheckBox allCheck,Button saveBtn, TextView moneyAll, HorizontialListView storageScrollView,
                          RelativeLayout titleLayout,String now) {
        super(context);
        this.context = context;
        mImameLoader = new AbImageLoader(context);
        mImameLoader.setLoadingImage(R.drawable.image_loading);
        mImameLoader.setErrorImage(R.drawable.image_error);
        mImameLoader.setEmptyImage(R.drawable.image_empty);
        this.haveLayout=haveLayout;
        this.noHaveLayout=noHaveLayout;
        this.sl=sl;
        this.allCheck=allCheck;
        this.commodityes=list;
        this.saveBtn=saveBtn;
        this.moneyAll=moneyAll;
        this.titleLayout=titleLayout;
        this.now=Long.valueOf(now);
        horizontialListView=storageScrollView;
    }

    public void setAllMoney(float allMoney) {
        this.allMoneyNum = allMoney;
    }

    @Override
    public int getCount() {
        return commodityes.size();
    }
    @Override
    public Object getItem(int position) {
        return   commodityes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Shared by every row's countdown listener; together with positions it decides whether a
     * countdown end sends an edit request.
     */
    private boolean judge=true;//判断时间
    private int positions;//哪个倒计时结束
    /**
     * Picks one of two layouts per entry and always inflates a new view instead of reusing
     * convertView, so a recycled view of the other layout can never be handed the wrong holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // An entry with flag 0 or isOver 1 is drawn as an invalid row; for example flag 1 with
        // isOver 1 still gets the invalid layout.
        if (commodityes.get(position).getFlag() ==0 || commodityes.get(position).getIsOver()==1) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_order_failure_item, null);
            holder.delete = (LinearLayout) convertView.findViewById(R.id.failure);
            holder.image = (ImageView) convertView.findViewById(R.id.image_failure);
            holder.title = (TextView) convertView.findViewById(R.id.title_failure);
            holder.monery = (TextView) convertView.findViewById(R.id.monery_failure);
            holder.faureText=(TextView)convertView.findViewById(R.id.faure_text);
            holder.contents = (TextView) convertView.findViewById(R.id.cotents);
            convertView.setTag(holder);
        } else {
            if(commodityes.get(position).getFlag()==0) {
                holder = (ViewHolder) convertView.getTag();
            }else{
                // Active rows also get a freshly inflated shop_order_item layout with its own
                // holder.
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_order_item, null);

                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.monery = (TextView) convertView.findViewById(R.id.monery);
                holder.cotent = (TextView) convertView.findViewById(R.id.cotent);
                holder.addBtn = (Button) convertView.findViewById(R.id.num_add);
                holder.numAll = (LinearLayout) convertView.findViewById(R.id.num_all);
                holder.remBtn = (Button) convertView.findViewById(R.id.num_remove);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                holder.buyUnit = (TextView) convertView.findViewById(R.id.buy_unit);
                holder.line = convertView.findViewById(R.id.line);
                holder.aMonery = (TextView) convertView.findViewById(R.id.all_monery);
                holder.allLayout = (LinearLayout) convertView.findViewById(R.id.soi_layout);
                holder.isNo = (TextView) convertView.findViewById(R.id.is_no);
                holder.reminder = (LinearLayout) convertView.findViewById(R.id.reminder_txt);
                holder.cb = (CheckBox) convertView.findViewById(R.id.send_check);
                holder.titleTab = (ImageView) convertView.findViewById(R.id.title_tab);
                holder.timeView = (CountdownView) convertView.findViewById(R.id.reminder_time);
                convertView.setTag(holder);
            }
        }
        // csid is the id of the spec this cart line refers to; the spec loops below match it
        // against the commodity's spec list.
        final Commodity commodity = commodityes.get(position).getCommodity();
        final Integer csid = commodityes.get(position).getCsid();
        // isNo is only found in the active layout, so a non-null value means the active branch
        // applies.
        if(holder.isNo!=null) {
            if (AbStrUtil.isEmply(commodityes.get(position).getExplain())) {
                holder.isNo.setVisibility(View.GONE);
            } else {
                holder.isNo.setVisibility(View.VISIBLE);
                holder.isNo.setText(commodityes.get(position).getExplain());
            }
            Long failureTime = commodityes.get(position).getValidTime()  ;
            // Only a positive remaining time shows the reminder and starts the countdown;
            // otherwise the reminder is hidden and the end listener removed, so this view fires no
            // edit.
            if(failureTime-now>0) {
                holder.timeView.start(failureTime-now);
                holder.reminder.setVisibility(  View.VISIBLE);
                holder.timeView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        // The first countdown end sends amend with num 1 and flag "0", then
                        // records its row. A later end from that same row sends nothing; one from
                        // another row only re-arms judge, so that row's next end sends the
                        // request. Example: row 2 ends, a request is sent and positions becomes 2;
                        // row 5 ends, judge becomes true with no request.
                        if (judge){
                            amend(position, "1", "0","0");
                            judge = false;
                            positions = position;
                        }else{
                            if (positions == position){
                                judge = false;
                            }else{
                                judge = true;
                            }
                        }
                    }
                });
            }else{
                holder.reminder.setVisibility(View.GONE);
                holder.timeView.setOnCountdownEndListener(null);
            }
            // Fills unit, image, spec name and price from the spec whose id equals csid, with the
            // price taken from the cart entry and the unit from the spec. If no spec matches,
            // these views keep their layout defaults; if several match, the last one wins.
            for (int i = 0; i < commodity.getSpec().size(); i++) {
                if (commodity.getSpec().get(i).getId().equals(csid)) {
                    Commodity.Spec spec = commodity.getSpec().get(i);
                    holder.buyUnit.setText(" " + spec.getBuyUnit());
                    mImameLoader.display(holder.image, AbImageUtil.getImgUrl(spec.getImg().getPicThumbnail()));
                    holder.cotent.setText(spec.getName());
                    holder.monery.setText("￥" + commodityes.get(position).getPrice() + "/" + spec.getUnit());
                }
            }
            Integer buyNum = commodityes.get(position).getNum();

            holder.num.setText("" + buyNum);

            // The new quantity is read from the list when the button is clicked, not from the
            // displayed text; for example num 3 sends "4".
            holder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amend(position, (commodityes.get(position).getNum() + 1) + "","opeart","");
                }
            });

            holder.remBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At quantity 1, minus asks for confirmation and sends "0", which amend turns
                    // into a delete; otherwise it sends num minus 1, for example 3 becomes "2".
                    if (commodityes.get(position).getNum() == 1) {
                        CustomAlertDialog cad = new CustomAlertDialog.Builder(mContext)
                                .setTitle("", "我真的很好呦~<br>确定要删除吗？")
                                .setOperateTwo("取消", "确认").setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
                                    @Override
                                    public void click() {
                                        amend(position, "0","opeart","");
                                    }
                                }).create();
                        cad.show();
                    } else {
                        amend(position, (commodityes.get(position).getNum() - 1) + "","opeart","1");
                    }
                }
            });
            holder.cb.findViewById(R.id.send_check);
            // Any unchecked active row that gets drawn clears the select-all box; getView never
            // sets it back, only isCheck does.
            if (commodityes.get(position).getIsChecked()==1) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
                allCheck.setChecked(false);
            }
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the unchanged quantity with opeart "status"; amend derives the new
                    // checked value by inverting the stored isChecked, not by reading the check
                    // box's state after the click.
                    amend(position,commodityes.get(position).getNum()+ "","status","1");
                }
            });
        }else{
            // isOver 1 labels the row sold out (已售罄); otherwise it got here through flag 0 and is
            // labelled expired (已失效).
            if(commodityes.get(position).getIsOver()==1){
                holder.faureText.setText("已售罄");
            }else{
                holder.faureText.setText("已失效");
            }
            for (int i = 0; i < commodity.getSpec().size(); i++) {
                if (commodity.getSpec().get(i).getId().equals(csid)) {
                    Commodity.Spec spec = commodity.getSpec().get(i);
                    // Invalid rows show the spec's own price and buy unit instead of the cart
                    // entry's price.
                    holder.monery.setText("￥" + spec.getPrice() + "/" + spec.getBuyUnit());
                    mImameLoader.display(holder.image, AbImageUtil.getImgUrl(spec.getImg().getPicThumbnail()));
                    holder.contents.setText(spec.getName());
                }
            }
            // Recounts the confirm button each time an invalid row is drawn.
            setOkNum();
        }
        holder.title.setText(commodity.getName());
        // delete is only found in the invalid layout; tapping it sends num "0", which amend turns
        // into a delete request.
        if(holder.delete!=null){
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    amend(position, "0", "opeart","1");
                }
            });
        }

        return convertView;
    }

    /**
     * 选择全部的方法
     */

    public void isCheck(final int state) {
        // state 1 asks the server to check every entry and state 0 to uncheck them; the progress
        // dialog is removed in onFinish whatever the outcome.
        AbDialogUtil.showMyProgressNobgDialog(context,"");
        AbRequestParams  params = new AbRequestParams(context);
        params.put("checked",""+state);
        AbHttpUtil.getInstance(context).post("http://app.shop.example/app/shopping/cart-all-checked", params, new AbMapHttpResponseListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, Map<String, Object> result) {
                // On result "0000" the requested state is copied into every entry, including
                // invalid ones, before the button is recounted and the list redrawn.
                if (result.get("result").equals("0000")) {
                    if (state==0){
                        allCheck.setChecked(false);
                        for (int i = 0; i <commodityes.size(); i++){
                            commodityes.get(i).setIsChecked(0);
                        }
                    }else{
                        allCheck.setChecked(true);
                        for (int i = 0; i <commodityes.size(); i++){
                            commodityes.get(i).setIsChecked(1);
                        }
                    }
                    setOkNum();
                    // The response's data.sum is shown through Html.fromHtml, so the total may
                    // carry markup.
                    Map<String, Object> data = (Map<String, Object>) result.get("data");
                    moneyAll.setText(Html.fromHtml(data.get("sum")+""));
                    notifyDataSetChanged();
                } else {
                    showToast(result.get("msg") + "");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // On a network failure the box is set to the opposite of the requested state:
                // requesting 1 leaves it unchecked, requesting 0 leaves it checked.
                allCheck.setChecked(state == 0);
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(context);
            }
        });
    }
    /**
     * Count of checked entries, recomputed from zero by every setOkNum call.
     */
    private int num=0;
    /**
     * 设置完成商品
     */

    public void setOkNum(){
        // Counts by flag alone, so an entry with a non-zero flag is counted when checked even if
        // isOver is 1. Example: flags 1, 1, 0 with checked 1, 0, 1 give num 1 and the label
        // 选好了(1).
        num=0;
        for (int i = 0; i <commodityes.size(); i++){
            if (commodityes.get(i).getFlag()!=0) {
                if (commodityes.get(i).getIsChecked() == 1) {
                    num++;
                }
            }

        }
        if(num>0){
            saveBtn.setText("选好了(" + num + ")");
            saveBtn.setBackgroundResource(R.drawable.green_seletor);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    carBefore();
                }
            });
        }else{
            // With nothing checked the label loses its count, the background switches to the limit
            // color and the click listener is removed, so the button does nothing.
            saveBtn.setText("选好了");
            saveBtn.setBackgroundResource(R.color.my_save_article_limit);
            saveBtn.setOnClickListener(null);
        }
    }
    /**
     * 创建订单前
     */
    private void carBefore() {
        // Posts no parameters; the server judges the current cart. Result "0000" opens
        // ShopOrderActivity. Any other result shows the message, reloads the cart through
        // ShopCarFragment.mInstance and calls carNums(false).
        AbDialogUtil.showMyProgressNobgDialog(context, "");
        AbRequestParams params = new AbRequestParams(context);
        AbHttpUtil.getInstance(context).post("http://app.shop.example/app/shopping/cart-confirm-before", params, new AbMapHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Map<String, Object> result) {
                if (result.get("result").equals("0000")) {
                    Intent intent = new Intent(context, ShopOrderActivity.class);
                    context.startActivity(intent);
                } else {
                    showToast(result.get("msg") + "");
                    // Relies on ShopCarFragment.mInstance being set.
                    ShopCarFragment.mInstance.initData();
                    new BrowserActivity().carNums(false);
                }
            }
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }
            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(context);
            }
        });
    }

    /**
     * buyNum is the quantity to send as a string, opeart "status" means a check toggle, and flag
     * "0" is sent only by a countdown end. Example: plus on an entry with num 3 posts key and
     * num=4 with no extras; a check-box click on a checked entry with num 2 posts num=2 and
     * checked=0.
     */
    private void amend(int position, String buyNum,String opeart,String flag) {
        AbDialogUtil.showMyProgressNobgDialog(context, "");
        AbRequestParams params = new AbRequestParams(context);
        params.put("key", commodityes.get(position).getKey());
        params.put("num",buyNum);
        // The checked value sent is the inverse of the entry's stored state, so the same click
        // always flips it.
        if(opeart.equals("status")){
            String ischeck="";
            if(commodityes.get(position).getIsChecked()==0){
                ischeck="1";
            }else{
                ischeck="0";
            }
            params.put("checked",ischeck);
        }
        // A quantity of "0" always adds delete=1, whichever control sent it.
        if(buyNum.equals("0")){
            params.put("delete","1");
        }
        // Only the exact string "0" adds the flag parameter; "1" and "" add nothing.
        if(flag.equals("0")){
            params.put("flag","0");
        }
        AbHttpUtil.getInstance(context).post("http://app.shop.example/app/shopping/cart-edit", params, new AbMapHttpResponseListener() {
                @Override
                public void onStart() {
                }
                @Override
                public void onSuccess(int statusCode, Map<String, Object> result) {
                    // On result "0000" the whole cart is reloaded through
                    // ShopCarFragment.mInstance instead of updating this entry in place.
                    if (result.get("result").equals("0000")) {
                            ShopCarFragment.mInstance.initData();
                        } else if (result.get("result").equals("0001")) {
                        Map<String, Object> data = (Map<String, Object>) result.get("data");
                        if("1".equals(""+data.get("refresh"))){
                            ShopCarFragment.mInstance.initData();
                        }
                        showToast(result.get("msg") + "");
                        new BrowserActivity().carNums(false);
                        AbDialogUtil.removeDialog(context);
                    } else {
                        showToast(result.get("msg") + "");
                        AbDialogUtil.removeDialog(context);
                    }
                }
                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    showToast(error.getMessage());
                    AbDialogUtil.removeDialog(context);
                }
                @Override
                public void onFinish() {
                }
            });
    }

    /**
     * A null or empty list shows the empty-cart layout and hides the cart layout; otherwise the
     * reverse.
     */
    public void isHaveShops(){
        if(commodityes!=null && commodityes.size()>0){
            noHaveLayout.setVisibility(View.GONE);
            haveLayout.setVisibility(View.VISIBLE);
        }else{
            noHaveLayout.setVisibility(View.VISIBLE);
            haveLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Shared by both layouts; views the inflated layout lacks stay null, and getView tests isNo
     * and delete to tell the layouts apart.
     */
    public class ViewHolder {
        CountdownView timeView;
        TextView isNo;
        ImageView titleTab;
        LinearLayout delete;/*删除按钮*/
        LinearLayout reminder;/*提醒文字*/
        ImageView image;/*商品图片*/
        TextView title;/*商品题目*/
        TextView monery;/*商品价格*/
        TextView cotent;/*商品简述*/
        Button addBtn;   /*增加按钮*/
        LinearLayout numAll;
        Button remBtn;  /*减1*/
        TextView num;  /*数量*/
        TextView aMonery;/*总价*/
        LinearLayout allLayout;
        LinearLayout numLayout;
        TextView buyUnit;//单位
        TextView contents;//有的数据
        TextView faureText;
        View line;
        public CheckBox cb;

    }

}
