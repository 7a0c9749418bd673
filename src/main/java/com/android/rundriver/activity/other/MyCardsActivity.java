/*
 * Each fetch rebuilds two parallel lists from the server's MyCardBean results: CardBean copies for
 * the adapter, and the beans themselves, which carry the ids used for deletion. A tap and a long
 * press both look up myCards by row position, so the two lists must stay the same length and
 * order. After any successful add or delete the list is fetched again. In flag 2 mode a tapped or
 * newly added card is instead sent to the withdrawal screen, and this screen closes.
 */
package com.android.rundriver.activity.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultListlietener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.adapter.CardsAdapter;
import com.android.rundriver.httputils.CardBiz;
import com.android.rundriver.model.CardBean;
import com.android.rundriver.model.MyCardBean;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡: list, add and delete (long press) bank cards. Started with the int extra "flag" 2
 * (to withdraw), a chosen or newly added card goes back to TiXianActivity with "flag" 2, "card"
 * (bank and last four digits) and "banknum".
 */
public class MyCardsActivity extends BaseAcitivty {
	private ListView cards_lv;
	private EditText cardholder_et;
	private EditText bank_et;
	private EditText bankcity_et;
	private EditText banknum_et;
	private Button addcard_bt;

	private CardsAdapter adapter;
	private CardBiz cardBiz = new CardBiz();
	/** What the list shows; myCards holds the same cards with their ids, in the same order. */
	private List<CardBean> cards = new ArrayList<CardBean>();
	private List<MyCardBean> myCards = new ArrayList<MyCardBean>();
	/**
	 * 0 when the extra is absent; only the value 2 changes behaviour, in the item click and after
	 * a successful add.
	 */
	private int mflag;

	@Override
	public int getContentView() {
		return R.layout.mycardsactivity;
	}

	@Override
	protected void initViews() {
		cards_lv = (ListView) getView(R.id.cards_lv_mycards);
		cardholder_et = (EditText) getView(R.id.cardholder_et_mycards);
		bank_et = (EditText) getView(R.id.bank_et_mycards);
		bankcity_et = (EditText) getView(R.id.bankcity_et_mycards);
		banknum_et = (EditText) getView(R.id.banknum_et_mycards);
		addcard_bt = (Button) getView(R.id.addcard_bt_mycards);
	}

	@Override
	protected void initListener() {
		addcard_bt.setOnClickListener(this);
		cards_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside withdrawal mode a plain tap does nothing.
				if (mflag == 2) {
					MyCardBean bean = myCards.get(position);
					backToTixian(bean.bank, bean.banknum);
				}
			}
		});
		cards_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press asks to delete in every mode; returning true consumes the event, so
				// a plain click does not follow it.
				confirmDelete(myCards.get(position));
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		mTitle = "我的银行卡";
		// Read in initData, before obtainCards runs, so every callback sees the right mode.
		mflag = getIntent().getIntExtra("flag", 0);
		adapter = new CardsAdapter(this);
		// The adapter counts its list, so it gets one before the list view asks.
		adapter.sendData(cards);
		cards_lv.setAdapter(adapter);
		obtainCards();
	}

	private void obtainCards() {
		startProgressDialog();
		cardBiz.obtainCard(this, new OnResultListlietener() {
			@Override
			public void onResult(int result, String msg, ArrayList<BaseBean> list) {
				stopProgressDialog();
				// On failure, or when the list is null, the cards already shown stay in place.
				if (result == 0 && list != null) {
					cards.clear();
					myCards.clear();
					for (BaseBean baseBean : list) {
						// Every bean in the list is cast to MyCardBean; any other type would throw
						// here.
						MyCardBean myCardBean = (MyCardBean) baseBean;
						CardBean cardBean = new CardBean();
						cardBean.setBank(myCardBean.bank);
						cardBean.setBanknum(myCardBean.banknum);
						cardBean.setBankname(myCardBean.bankname);
						cardBean.setBankcity(myCardBean.bankcity);
						myCards.add(myCardBean);
						cards.add(cardBean);
					}
					// The adapter is handed the refilled list again so the new rows are shown.
					adapter.sendData(cards);
				} else {
					ToastUtil.show(MyCardsActivity.this, "获取银行卡失败");
				}
			}
		});
	}

	private void addCard() {
		// The card-holder field becomes bankname, and CardBiz.addCard takes its values as
		// bankname, bankcity, bank, banknum, which is not the order of the fields on screen.
		String bankname = cardholder_et.getText().toString().trim();
		// bank and banknum are final because the callback uses them after the fields have been
		// cleared.
		final String bank = bank_et.getText().toString().trim();
		String bankcity = bankcity_et.getText().toString().trim();
		final String banknum = banknum_et.getText().toString().trim();
		// All four fields are required, and each is trimmed first, so input made only of spaces
		// also counts as empty.
		if (TextUtils.isEmpty(bankname) || TextUtils.isEmpty(bank) || TextUtils.isEmpty(bankcity)
				|| TextUtils.isEmpty(banknum)) {
			ToastUtil.show(this, "请填写完整信息");
			return;
		}
		startProgressDialog();
		cardBiz.addCard(this, bankname, bankcity, bank, banknum, new OnResultListener() {
			@Override
			public void onResult(int result, String msg, BaseBean bean) {
				stopProgressDialog();
				if (result == 0) {
					ToastUtil.show(MyCardsActivity.this, "添加成功");
					cardholder_et.setText("");
					bank_et.setText("");
					bankcity_et.setText("");
					banknum_et.setText("");
					if (mflag == 2) {
						backToTixian(bank, banknum);
					} else {
						// Outside withdrawal mode the list is fetched again so the new card
						// appears with its id.
						obtainCards();
					}
				} else {
					ToastUtil.show(MyCardsActivity.this, "添加失败");
				}
			}
		});
	}

	private void confirmDelete(final MyCardBean bean) {
		new AlertDialog.Builder(this).setMessage("确定删除该银行卡？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteCard(bean);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void deleteCard(MyCardBean bean) {
		startProgressDialog();
		// The card's server id, not its row position, names the card to delete.
		cardBiz.deleteCard(this, bean.id, new OnResultListener() {
			@Override
			public void onResult(int result, String msg, BaseBean data) {
				stopProgressDialog();
				if (result == 0) {
					ToastUtil.show(MyCardsActivity.this, "删除成功");
					obtainCards();
				} else {
					// The server's message is shown when there is one; otherwise a generic failure
					// text is shown.
					ToastUtil.show(MyCardsActivity.this, TextUtils.isEmpty(msg) ? "删除失败" : msg);
				}
			}
		});
	}

	/**
	 * The card text matches TiXianActivity's own list: bank, then the last four digits.
	 */
	private void backToTixian(String bank, String banknum) {
		String snum = "";
		// A number shorter than four digits gives an empty tail, so "123" becomes "bank ()";
		// "1234567890123456" becomes "bank (3456)".
		if (banknum != null && banknum.length() >= 4) {
			snum = banknum.substring(banknum.length() - 4);
		}
		Intent intent = new Intent(this, TiXianActivity.class);
		// The withdrawal screen reads flag 2 as a card chosen here.
		intent.putExtra("flag", 2);
		intent.putExtra("card", bank + " (" + snum + ")");
		intent.putExtra("banknum", banknum);
		// An open withdrawal screen is replaced, so it reads the new card.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addcard_bt_mycards:
			addCard();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopProgressDialog();
	}
}
