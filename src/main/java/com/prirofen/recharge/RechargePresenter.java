/*
 * The presenter builds and sends recharge lookup requests and routes their answers back to the
 * view. Each of the four request methods checks the view's operator, and the mobile number where
 * needed. It then builds a small JSON object, encrypts it with Cryptography_Android and hands it,
 * with a key from KeyDataReader, to a new GetOfferModel whose delegate is this presenter. Last, it
 * shows the view's progress dialog. The model answers through the IGetOffer callbacks below, and
 * each of them dismisses the dialog first. The success callbacks then decrypt the body and pass it
 * to the matching view method, while errorMsg only closes the dialog.
 */
package com.prirofen.recharge;

import com.prirofen.ItemData;
import com.prirofen.LogWriter;
import com.prirofen.alert.AlertImpl;
import com.prirofen.encryptionDecryption.Cryptography_Android;
import com.prirofen.encryptionDecryption.KeyDataReader;
import com.prirofen.getOffer.GetOfferModel;
import com.prirofen.getOffer.IGetOffer;
import com.prirofen.progressDialog.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePresenter implements IRechargePresenter,IGetOffer {

	LogWriter log=new LogWriter();
		
	IRechargeView iRechargeView;
	CustomProgressDialog progressDialog;
	static String buttonname;
	
	AlertImpl alert;
	
	static String type;
	
	public RechargePresenter(IRechargeView iRechargeView)
	{
		this.iRechargeView=iRechargeView;
	}
	
	ArrayList<ItemData> list=new ArrayList<ItemData>();
	
	@Override
	public void getRoffers() {
		
			// Any number shorter than 10 characters, including an empty one, shows the number
			// error and sends no request. For example, a 9-digit entry never reaches the operator
			// check.
			if(iRechargeView.getMobileNumber().length()>=10 && !iRechargeView.getMobileNumber().isEmpty())
			{
				// The operator label is compared exactly with this literal, and a match counts as
				// no operator chosen, so only the selection error is shown.
				if(iRechargeView.getOperatorName().equals("Select Operator"))
				{
					iRechargeView.spSelectionError();
				} 
				else
				{
						// The key is read fresh on every request and travels beside the ciphertext
						// rather than inside it.
						String key=new KeyDataReader().get();
						Cryptography_Android encryption=new Cryptography_Android();
						JSONObject jsonobj=new JSONObject();
						
						try {
							
							jsonobj.put("OperatorName",iRechargeView.getOperatorName());
							jsonobj.put("ConsumerNo", iRechargeView.getMobileNumber());
							
							// The payload looks like {"OperatorName":...,"ConsumerNo":...}. Only
							// the encrypted form goes to the model, and the plain JSON is written
							// to the log as well.
							String jsonString=jsonobj.toString();
							
							String encryptedString=encryption.Encrypt(jsonString);
							log.i("encrypted String", encryptedString);
							log.i("Recharge Request", jsonString);
							
							GetOfferModel model=new GetOfferModel();
							// The delegate must be set before the call so the model's replies
							// reach this presenter's callbacks.
							model.delegate=this;
							model.getROffers(encryptedString, key);
							// The dialog is shown only once the request has been handed off. If
							// put or Encrypt throws, the catch skips this line, so no dialog is
							// left open with no reply to close it.
							iRechargeView.showDialog();
										
						} catch (JSONException e) {
							// Failures here are only printed, and the view gets no error message.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}					
						
				}
			}
			else
			{
				iRechargeView.edtMobileNoError();
			}
	}
	
	
	@Override
	public void getViewPlans() {

		if(iRechargeView.getOperatorName().equals("Select Operator"))
		{
			iRechargeView.spSelectionError();
		} 
		else
		{
				String key=new KeyDataReader().get();
				Cryptography_Android encryption=new Cryptography_Android();
				JSONObject jsonobj=new JSONObject();
				
					try {
						
						jsonobj.put("OperatorName",iRechargeView.getOperatorName());
						// The circle is fixed, so every plan request uses this circle whatever the
						// user entered.
						jsonobj.put("CircleName","Maharashtra Goa");
						
						String jsonString=jsonobj.toString();
						
						String encryptedString=encryption.Encrypt(jsonString);
						log.i("encrypted String", encryptedString);
						log.i("viewplan Request", jsonString);
						
						GetOfferModel model=new GetOfferModel();
						model.delegate=this;
						model.getBrowsplans(encryptedString, key);
						iRechargeView.showDialog();
									
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}					
		}
	}
	
	@Override
	public void viewDTHPlans() {
		// DTH plans need only the operator, with no mobile number check and no number in the
		// payload.
		if(iRechargeView.getOperatorName().equals("Select Operator"))
		{
			iRechargeView.spSelectionError();
		} 
		else
		{
				String key=new KeyDataReader().get();
				Cryptography_Android encryption=new Cryptography_Android();
				JSONObject jsonobj=new JSONObject();
				
					try {
						
						jsonobj.put("OperatorName",iRechargeView.getOperatorName());
						
						String jsonString=jsonobj.toString();
						
						String encryptedString=encryption.Encrypt(jsonString);
						log.i("encrypted String", encryptedString);
						log.i("Recharge Request", jsonString);
						
						GetOfferModel model=new GetOfferModel();
						model.delegate=this;
						model.getDTHPlans(encryptedString, key);
						iRechargeView.showDialog();
									
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}					
		}
	}

	@Override
	public void ViewCustomerInfo() {
		// Unlike getRoffers, this checks only for an empty number, so any non-empty entry such as
		// "123" is sent.
		if (iRechargeView.getMobileNumber().isEmpty())
		{
			iRechargeView.edtMobileNoError();
		}
		else if (iRechargeView.getOperatorName().equals("Select Operator"))
		{
			iRechargeView.spSelectionError();
		} 
		else
		{
			String key=new KeyDataReader().get();
			Cryptography_Android encryption=new Cryptography_Android();
			JSONObject jsonobj=new JSONObject();
			
				try {
					
					jsonobj.put("OperatorName",iRechargeView.getOperatorName());
					jsonobj.put("ConsumerNo", iRechargeView.getMobileNumber());
					
					String jsonString=jsonobj.toString();
					
					String encryptedString=encryption.Encrypt(jsonString);
					log.i("encrypted String", encryptedString);
					log.i("viewinfo Request", jsonString);
					
					GetOfferModel model=new GetOfferModel();
					model.delegate=this;
					model.getCustomerInfo(encryptedString, key);
					iRechargeView.showDialog();
								
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}					
		}
	}
	
		@Override
		public void errorMsg(String msg) {
			// The message is ignored and no alert is shown. The dialog is simply closed.
			iRechargeView.dismissDialog();
		}

		@Override
		public void getResponse(String msg) {
			
			// The dialog is dismissed before decrypting, so it closes even when decryption fails.
			iRechargeView.dismissDialog();
			Cryptography_Android encryption=new Cryptography_Android();
			
				try {
					// If Decrypt throws, the empty catch means the view receives nothing and
					// nothing is logged.
					String body=encryption.Decrypt(msg);
					log.i("body", body);
					
					// Successful offer replies go to the view's getRoffers method.
					iRechargeView.getRoffers(body);
					
				} catch (Exception e) {
				}
				
			
		}

		@Override
		public void getFailResponse(String msg) {
			
			iRechargeView.dismissDialog();
			Cryptography_Android encryption=new Cryptography_Android();
			
				try {
					
					String body=encryption.Decrypt(msg);
					log.i("body", body);
					// The decrypted failure body is shown to the user as an error alert.
					iRechargeView.errorAlert(body);
									
				} catch (Exception e) {
				}	
			
		}


		@Override
		public void getViewPlans(String msg) {
			iRechargeView.dismissDialog();
			
			Cryptography_Android encryption=new Cryptography_Android();
			
				try {
					
					String body=encryption.Decrypt(msg);
					iRechargeView.browsPlans(body);
									
				} catch (Exception e) {
					e.printStackTrace();
				}
		}


		@Override
		public void getCustomerInfo(String msg) {
			iRechargeView.dismissDialog();
			
			Cryptography_Android encryption=new Cryptography_Android();
			
				try {
					
					String body=encryption.Decrypt(msg);
					iRechargeView.customerInfo(body);
									
				} catch (Exception e) {
					e.printStackTrace();
				}
		}


		@Override
		public void getViewDthPlans(String msg) {
			iRechargeView.dismissDialog();
			
			Cryptography_Android encryption=new Cryptography_Android();
			
				try {
					
					String body=encryption.Decrypt(msg);
					log.i("body", body);
					// DTH plans reuse browsPlans, so the view renders both plan kinds through the
					// same method.
					iRechargeView.browsPlans(body);
									
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	
		
}
