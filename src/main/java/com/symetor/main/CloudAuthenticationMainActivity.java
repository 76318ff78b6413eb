/*
 * A demo activity that shows three grids of menu tiles. Each tile runs its own callback when
 * tapped. initData fills three lists of MenuItemBean, and each entry holds an icon, a label and a
 * callback. initLayout gives each grid an adapter over one of those lists. Its click listeners
 * look up the tapped position in the same list, so the list order must match the grid order. The
 * grids are then sized to their content, two items per row. onCreate sets the layout, then builds
 * the data, then the views, then the title.
 */
package com.symetor.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ocr.CcbOcrIntentHelper;
import com.symetor.framework.ocr.ocrentity.OcrBankCardEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.framework.security.base.SimpleTitleActivity;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.identityverify.controller.IdentityVerifyController;
import com.symetor.main.adapter.MenuAapter;
import com.symetor.main.bean.MenuItemBean;
import com.symetor.ocr.controller.OcrController;

import java.util.ArrayList;
import java.util.List;

public class CloudAuthenticationMainActivity extends SimpleTitleActivity {

    private CcbLinearLayout ll_menu1;
    private CcbLinearLayout ll_menu2;
    private CcbLinearLayout ll_menu3;
    private GridView gv_menu1;
    private GridView gv_menu2;
    private GridView gv_menu3;
    /**
     * Each list is shared by its grid's adapter and its click listener. The grid position is the
     * list index.
     */
    private List<MenuItemBean> menuItemBeanList1 = new ArrayList<>();
    private List<MenuItemBean> menuItemBeanList2 = new ArrayList<>();
    private List<MenuItemBean> menuItemBeanList3 = new ArrayList<>();

    /**
     * Clears all three lists first, so running this again rebuilds them without adding duplicates.
     */
    private void initData() {
        menuItemBeanList1.clear();
        menuItemBeanList2.clear();
        menuItemBeanList3.clear();


        menuItemBeanList1.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "在线身份核查", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {
                //初始化cloudauthentication 返回空表示没有授权
                IdentityVerifyController controller = IdentityVerifyController.getInstance(getApplication(), "");
                // A null controller means the authorization check did not pass, and the tap does
                // nothing.
                if (controller == null) {
                    return;
                }
                // Only the success flag is logged. The returned SignContractSJPX03Model is
                // ignored.
                controller.startIdentityVerify(mContext,  "", "通用透传字段","","",-1, new CcbUploadIDcardHelper.ISignContractResultListener() {
                    @Override
                    public void openFinish(boolean ret, SignContractSJPX03Model data) {
                        MbsLogManager.logD("openFinish " + ret);
                    }
                });
            }
        }));

        menuItemBeanList1.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "建行用户认证", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {
            }
        }));







        menuItemBeanList2.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "OCR身份证正面识别", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {
                // The OCR result passed to onSuccess is not used. The same holds for the two OCR
                // entries below.
                OcrController.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                    @Override
                    public void onSuccess(OcrIDCardSideFrontEntity ocrIDcardSideFrontEntity) {
                    }
                });
            }
        }));



        menuItemBeanList2.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "OCR身份证背面识别", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {
                OcrController.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                    @Override
                    public void onSuccess(OcrIDCardSideBackEntity ocrIDcardSideBackEntity) {
                    }
                });
            }
        }));


        menuItemBeanList2.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "OCR银行卡识别", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {
                OcrController.getInstance().startOcrBankCard(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrBankCardEntity>() {
                    @Override
                    public void onSuccess(OcrBankCardEntity ocrBankCardEntity) {
                    }
                });
            }
        }));



        menuItemBeanList3.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "数据加解密", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {
            }
        }));
    }

    /**
     * Must run after setContentView so the views can be found, and after initData so the adapters
     * and heights see the filled lists.
     */
    private void initLayout() {
        ll_menu1 = findViewById(R.id.ll_menu1);
        ll_menu2 = findViewById(R.id.ll_menu2);
        ll_menu3 = findViewById(R.id.ll_menu3);
        gv_menu1 = findViewById(R.id.gv_menu1);
        gv_menu2 = findViewById(R.id.gv_menu2);
        gv_menu3 = findViewById(R.id.gv_menu3);
        gv_menu1.setAdapter(new MenuAapter(mContext, menuItemBeanList1));
        gv_menu2.setAdapter(new MenuAapter(mContext, menuItemBeanList2));
        gv_menu3.setAdapter(new MenuAapter(mContext, menuItemBeanList3));
        gv_menu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs the callback of the entry at the tapped position. This relies on the
                // adapter and the list keeping the same order.
                menuItemBeanList1.get(position).callBack.onClick();
            }
        });
        gv_menu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuItemBeanList2.get(position).callBack.onClick();
            }
        });
        gv_menu3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuItemBeanList3.get(position).callBack.onClick();
            }
        });
        // Heights are measured only after the adapters are set, because the measuring method reads
        // each grid's adapter.
        setGridViewHeightBasedOnChildren(gv_menu1);
        setGridViewHeightBasedOnChildren(gv_menu2);
        setGridViewHeightBasedOnChildren(gv_menu3);
    }

    /**
     * 动态设置GridView高度
     *
     * @param gridView
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        // With no adapter there is nothing to measure, and the grid height stays as it was.
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int rowHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // 计算每一项的高度
            View listItem = listAdapter.getView(i, null, gridView);
            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both sides, so each item reports
            // its natural size.
            listItem.measure(0, 0);
            rowHeight = Math.max(rowHeight, listItem.getMeasuredHeight());
            // A row closes at each odd index or at the last item. For example, five items close
            // rows at indices 1, 3 and 4, which gives three rows. The last row holds a single
            // item.
            if (i % 2 == 1 || i == len - 1) {
                totalHeight += rowHeight;// 统计所有行的总高度
                rowHeight = 0;
            }
            MbsLogManager.logD("measure height " + listItem.getMeasuredHeight());
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Items are laid out two per row; each row counts the height of its tallest item. For
        // example, three items of 150 px give two rows, 300 px.
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }



    /**
     * Sets the default title bar with the fixed title text. The boolean flags are all false and
     * both numeric arguments are -1.
     */
    public void initTitle() {
        // init title
        useDefaultTitle("建行云认证", false, false, false, false, -1, -1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_authentication_main_activity);
        initData();
        initLayout();
        initTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }





}
