/*
 * Shows the shopping cart as a checkable list and sends the checked lines to checkout. onCreate
 * reads the saved cart text from the "test" preferences: an empty value shows the empty-cart
 * image, and otherwise a progress dialog opens and a CartLoadTask starts on a new thread.
 * initCartList builds cartItems from CartManager's products and attaches the adapter;
 * refreshCartList and the click handlers rely on cartList, cartItems and cartAdapter having been
 * set there. The select-all row and the edit button set a flag on every CartItem and refresh the
 * list. updateSettleCount writes the checked count into the settle button's label, which onmajs
 * reads back before building the checkout request.
 */
package com.ralnozo.rideeasy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.bll.CartManager;
import com.ralnozo.model.CartItem;
import com.ralnozo.model.CartProduct;
import com.ralnozo.sxsc.SCSC_MallComByIDlist;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.accounts.Login;

import java.util.ArrayList;

public class Left_gwc extends BaseActivity{
	ProgressDialog loadingDialog;
	private ListView cartList;
	/**
	 * Raw list holding CartItem objects in the same order as CartManager.getProducts(), so
	 * position i here and product i there describe the same line; every handler casts its elements
	 * back to CartItem.
	 */
	ArrayList cartItems;
	CartAdapter cartAdapter;
	public Button settleButton;
	
	String cartKey = "";
	/**
	 * Holds the "gwc_text" preference read in onCreate; only whether it is empty is checked here.
	 */
	String cartText = "";
	public boolean editing = false;
	private LinearLayout selectAllLayout;
	public ImageView checkAllIcon;
	private ImageView deleteIcon;
	private ImageView editIcon;
	
	ImageView emptyCartView;
	LinearLayout bottomBar;
	Button editButton;
	Handler handler = new CartHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.left_gwc);
        try {
        	 
     		// When isReady() is false the activity finishes before any view is looked up, and
     		// nothing else in onCreate runs.
     		if(!isReady()){
     			this.finish();
     		}else{	 
         	 emptyCartView = (ImageView)findViewById(R.id.emptyCartView);
         	 settleButton = (Button) findViewById(R.id.btn_majs);         	 
          		
        		// removeCartItem rewrites this same file and key, so the two names must stay in
        		// step.
        		SharedPreferences sp = getSharedPreferences("test",MODE_PRIVATE);
        		this.cartText = sp.getString("gwc_text", "");
        		// Must run before the emptiness check below, which uses editButton set inside
        		// initViews.
        		this.initViews();
        		
        		// On an empty value no loading starts, so cartList, cartItems and cartAdapter stay
        		// null.
        		if(cartText.equals("")){
        			editButton.setVisibility(View.GONE);
        			emptyCartView.setVisibility(View.VISIBLE);        	
        		}else{
        			
        			editButton.setVisibility(View.VISIBLE);
        			// Cancelable, so the user can dismiss it with back; nothing here stops the
        			// loading thread when that happens.
        			loadingDialog = ProgressDialog.show(Left_gwc.this, "购物车","数据加载中……");
        			loadingDialog.setCancelable(true);
        			new Thread(new CartLoadTask(this)).start();
        		}
         	} 	 
		} catch (Exception e) {
			e.getMessage();
			loadingDialog.hide();
		}
        
	}
	
	/**
	 * Finds the controls and wires their clicks; it must run after setContentView, since every
	 * findViewById here searches that layout.
	 */
	private void initViews() {
        	
        	this.selectAllLayout = (LinearLayout)findViewById(R.id.selectAllLayout);
        	this.checkAllIcon = (ImageView)findViewById(R.id.checkAllIcon);
        	this.bottomBar = (LinearLayout)findViewById(R.id.bottomBar);
        	this.deleteIcon = (ImageView)findViewById(R.id.deleteIcon);
        	this.editIcon = (ImageView)findViewById(R.id.editIcon);
        	this.editButton = (Button)findViewById(R.id.editCartButton);
        	// the icons' states (0 off, 1 on), which their clicks read
        	this.checkAllIcon.setTag(0);
        	this.editIcon.setTag(0);
        	this.deleteIcon.setTag(0);
        	
        	this.selectAllLayout.setOnClickListener(new OnClickListener() 
        	        {
        	            @Override
        	            public void onClick(View v) 
        	            {
        	            	// The tag was set as an Integer, so the cast unboxes it; 0 switches
        	            	// everything on, anything else switches everything off.
        	            	if(((int)checkAllIcon.getTag()) == 0){
        	            		checkAllIcon.setImageResource(R.drawable.pass);
                	        	checkAllIcon.setTag(1);
                	        	
                	        	// All items change first, then the list redraws, then the label is
                	        	// recounted; with 3 items the label shows a count of 3, or 0 after
                	        	// the second click.
                	        	setAllChecked(true);
                	        	cartAdapter.notifyDataSetChanged();
                	        	updateSettleCount();
        	            	}else{
        	            		checkAllIcon.setImageResource(R.drawable.off);
                	        	checkAllIcon.setTag(0);
                	        
                	        	setAllChecked(false);
                	        	cartAdapter.notifyDataSetChanged();
                	        	updateSettleCount();
        	            	}
        	            	
        	            }
        	    }); 
        	 editButton.setOnClickListener(new OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	// bottomBar's visibility is the only edit-mode state: GONE means normal mode,
	            	// so this click enters edit mode and hides the settle button, and the next
	            	// click reverses both.
	            	if(bottomBar.getVisibility() == View.GONE){

        	        	//修改
        	        	setAllEditable(true);
        	        	refreshCartList();
        	        	bottomBar.setVisibility(View.VISIBLE);
        	        	settleButton.setVisibility(View.GONE);
        	        	editButton.setText("完成");
	            	}else{
	            		//完成
	            		setAllEditable(false);
	            		refreshCartList();
	            		bottomBar.setVisibility(View.GONE);
	            		settleButton.setVisibility(View.VISIBLE);
	            		editButton.setText("编辑");
	            	}
	            	
	            }
	        }); 
        	 editIcon.setOnClickListener(new OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	// Only the icon, its tag and the edit button's text change here; the items'
	            	// editing flags are left as they are.
	            	if(((int)editIcon.getTag()) == 0){
	            		editIcon.setImageResource(R.drawable.pass);
    	        		editIcon.setTag(1);

    	        		cartAdapter.notifyDataSetChanged();
    	        		editButton.setText("完成");
	            	}else{
	            		editIcon.setImageResource(R.drawable.off);
    	        		editIcon.setTag(0);

    	        		cartAdapter.notifyDataSetChanged();
    	        		editButton.setText("编辑");
	            	}    	        	
	            	
	            }
	        });
        	deleteIcon.setOnClickListener(new OnClickListener() 
 	        {
 	            @Override
 	            public void onClick(View v) 
 	            {
                        	// This click only flips the icon and its tag; no item is removed, and
                        	// the count is recomputed after either branch.
                        	if (((int) deleteIcon.getTag()) == 0) {
                        		
                        		deleteIcon.setImageResource(R.drawable.pass);
                        	        	deleteIcon.setTag(1);
                                        	cartAdapter.notifyDataSetChanged();
 	            	} else {
                        		deleteIcon.setImageResource(R.drawable.off);
                        	        	deleteIcon.setTag(0);
                                        	cartAdapter.notifyDataSetChanged();
 	            	}
                        	cartAdapter.notifyDataSetChanged();
                        	updateSettleCount();
 	            }
 	        });  
	}
	
	/**
	 * If cartItems is still null because loading never ran, the NullPointerException is caught and
	 * printed and nothing changes.
	 */
	private void setAllChecked(boolean bool){
		try {
			for(int i = 0; i < cartItems.size();i++){
				((CartItem)cartItems.get(i)).setChecked(bool);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	private void setAllEditable(boolean bool){
		try {
			for(int i = 0; i < cartItems.size();i++){
				((CartItem)cartItems.get(i)).setEditing(bool);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Creates the adapter on first use and otherwise just asks it to redraw; either way cartList
     * must already have been found by initCartList.
     */
    final void refreshCartList(){
    	try {
    		if(cartAdapter == null){
    	    	cartAdapter = new CartAdapter(this, cartItems,cartList);
    	    	
    	    	cartList.setAdapter(cartAdapter);
    	    }else{
    	    	cartAdapter.notifyDataSetChanged();
    	    }
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
    
    /**
     * Builds the list from scratch: new cartItems, rows copied from CartManager, a new adapter. It
     * touches views, so it has to run on the UI thread; any exception is swallowed.
     */
    void initCartList(){
    	try {
			cartList = (ListView)findViewById(R.id.listView1);
			
			cartItems = new ArrayList();
			loadCartItems();
			
			cartAdapter = new CartAdapter(this, cartItems,cartList);
			cartList.setAdapter(cartAdapter);
			// A cache color hint of 0 (transparent) lets the list's background show through while
			// it scrolls.
			cartList.setCacheColorHint(0);
			
			cartList.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView parent, View view, int position,
						long id) {
				}});
			
		} catch (Exception e) {
			e.getMessage();
		}
    }

   @Override
	protected void onStart() {
		super.onStart();
		try {
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	public void onbtn_left(View view){
		this.finish();
	}

	/**
	 * Refills cartItems from CartManager.getProducts(); the index is 1-based text, so product 0
	 * becomes "1". The empty case only shows the empty image and never hides it.
	 */
	public void loadCartItems(){
		cartItems.clear();
		if(CartManager.getProducts().size()==0){
			emptyCartView.setVisibility(View.VISIBLE);
			
		}
		
		// getProducts() is called again on each pass, so the list is read live rather than copied
		// first.
		for(int i = 0; i < CartManager.getProducts().size(); i++){
			CartProduct item = CartManager.getProducts().get(i);
			CartItem cartItem = new CartItem();
			
			cartItem.setIndex(String.valueOf(i+1));
			cartItem.setId(String.valueOf(item.getId()));		
			cartItem.setAddedText(item.getAddTime()+ " 加入购物车");
			cartItem.setName(item.getName());
			cartItem.setQuantity(item.getQuantity());
			cartItem.setComId(item.getComId());
			cartItem.setPrice(String.valueOf(item.getPrice()));
			
			cartItems.add(cartItem);
		}
		
		if(cartAdapter!=null)
		{cartAdapter.notifyDataSetChanged();}
		
		
	}
	/**
	 * Layout click handler for the settle button. It blocks only when the label equals the exact
	 * zero-count text that updateSettleCount writes, so any other label lets checkout go ahead.
	 */
	public void onmajs(View view){
		if(((Button)view).getText().equals("马上结算( 0 )")){
			Alert.Alert_QR(this,"请选择要结算的商品!");
			return;
		}
		
		String strComIDs = "";
		for(int i=0;i<cartItems.size();i++){
			CartItem cartItem = (CartItem)cartItems.get(i);
			if(cartItem.isChecked()){
				// Builds comma-separated comId_quantity pairs, the first without a leading comma;
				// checked items (12, qty 2) and (30, qty 1) give "12_2,30_1".
				strComIDs += strComIDs.equals("") ? (cartItem.getComId()+"_"+cartItem.getQuantity()) : ("," + cartItem.getComId()+"_"+cartItem.getQuantity());
			}
		}
		
		try {
			// A logged-in user goes to SCSC_MallComByIDlist with MemID and ComIDs. Otherwise Login
			// opens, and this method does not resume checkout afterwards.
			if(AccountManager.isLogin()){
				
				Bundle bundle = new Bundle();
				bundle.putInt("MemID", AccountManager.getLoginUser().getMem_ID());
				bundle.putString("ComIDs", strComIDs);

				Intent intent=new Intent();
				intent.setClass(this, SCSC_MallComByIDlist.class);
				intent.putExtras(bundle);

				startActivity(intent);
			}  else {
				Intent i = new Intent(this, Login.class);
				startActivity(i);
			}
		} catch (Exception e) {
			e.getMessage();
		} 
		
	}
	
	/**
	 * Drops every entry of the comma-separated "gwc_text" whose part before the first "_" equals
	 * the product id. For id 5, "5_2,7_1,5_3" becomes "7_1," and then "7_1". position indexes
	 * CartManager.getProducts(), which is read here but not changed.
	 */
	private void removeCartItem(int position)
	{
		try {
			SharedPreferences sp = getSharedPreferences("test",MODE_PRIVATE);
    		String strCartTxt = sp.getString("gwc_text", "");
    		
			CartProduct cartItem = CartManager.getProducts().get(position);
			
			String[] arrstr = strCartTxt.split(",");
			String newCartTxt = "";
			
			String strItemID = String.valueOf(cartItem.getId());
			
			for(int i=0; i<arrstr.length; i++) {
				if(!arrstr[i].split("_")[0].equals((strItemID))){
					newCartTxt += arrstr[i] + ",";
				}
			}
			
			// An empty result means every entry was removed; it is stored as "" so the next
			// onCreate shows the empty cart.
			if(!newCartTxt.equals("")){
				newCartTxt= newCartTxt.substring(0, newCartTxt.length() - 1);
			}
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("gwc_text", newCartTxt);
			// commit writes synchronously, so the preference is saved before the dialog handler
			// goes on.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks before deleting the checked items, passing itemName to CustomDialog with cancel and
	 * confirm labels. Only a view tagged "delete" triggers removal, so the left button just
	 * dismisses the dialog.
	 */
	public void showDeleteDialog(String itemName){
		try {
	        final CustomDialog dialog = new CustomDialog(this, itemName, "取消", "确认");
	        OnClickListener buttonListener = new OnClickListener() {

	            public void onClick(View view) {
	            	dialog.dismiss();
	            	
	            	if("delete".equals(view.getTag())){
		            	// Walks backwards so remove(i) never shifts an index still to be visited:
		            	// with items 1 and 2 of 3 checked, it removes 2 and then 1, whereas a
		            	// forward walk would skip the item that slides into position 1.
		            	for(int i=cartItems.size()-1; i>=0; i--){
		            		CartItem item = (CartItem)cartItems.get(i);
		            		if(item.isChecked()){					
		            			Left_gwc.this.removeCartItem(i);
		            			cartItems.remove(i);
		            		}			
		            	}
		            	
		            	// Deletion can empty the list, so the empty image, the edit button and the
		            	// recounted label are all updated after the refresh.
		            	refreshCartList();
		            	
		            	if (cartItems.size()==0) {		            		
		            		emptyCartView.setVisibility(View.VISIBLE);		            		
		            		editButton.setVisibility(View.GONE);
		            	}
		            	updateSettleCount();
	            	}
	            }
	        };
	        dialog.setLeftOnClickListener(buttonListener);
	        // "确认" deletes
	        dialog.setRightOnClickListener(new OnClickListener() {
	            public void onClick(View view) {
	            	view.setTag("delete");
	            	buttonListener.onClick(view);
	            }
	        });
	        dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recounts checked items into the adapter's checkedCount and the button label; 2 checked out
	 * of 5 gives "马上结算( 2 )". If cartAdapter is null, the exception is caught and the label keeps
	 * its old text.
	 */
	final void updateSettleCount(){
		try {
			cartAdapter.checkedCount  = 0;
    		for(int i = 0; i < cartItems.size(); i++) {
    			if(((CartItem)cartItems.get(i)).isChecked()){
    				cartAdapter.checkedCount ++;
    			}
    		}
    		
    		settleButton.setText("马上结算( "+String.valueOf(cartAdapter.checkedCount)+" )");
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
