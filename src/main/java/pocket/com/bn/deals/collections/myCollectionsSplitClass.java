/*
 * Parses one delimited record string into public String fields, one field per known key. setInput
 * clears every field, splits the input on "<and>" into key-value pieces and splits each piece on
 * "<eq>", copying the value of each recognised key into its field; unknown keys are ignored. When
 * the category key has the value "deals", the whole input is scanned a second time for a set of
 * deal-only keys, so those fields stay empty for any other category. Each call starts again from
 * empty strings, so one instance can be reused, and callers read the fields directly afterwards.
 */
package pocket.com.bn.deals.collections;

public class myCollectionsSplitClass 
{
	/**
	 * Loop counter shared by the outer scan and the nested deals scan; being a field, the nested
	 * scan resets and advances the same value.
	 */
	int pass;

	public String myproductname = "";
	public String myref = "";
	public String myreceiveddate="";
	public String myexpirydate="";
	public String myimageurl = "";
	public String mylocation = "";
	public String mymerchant = "";
	public String myamount = "";
	public String mycategory = "";
	public String myshareable = "";
	public String myorderid = "";
	public String mymsg = "";
	public String mystartdate = "";
	public String mystatus = "";

	public String myquantity = "";
	public String mypromono = "";
	public String mymid = "";
	public String mybarcode = "";
	public String mydealtype= "";
	public String myGiftMsg = "";
  	public String myGiftDate = "";
  	public String myGiftTime = "";
  	public String myGiftPhone = "";

	/**
	 * Keys match case-sensitively, so "giftMsg" and "giftPhone" use capitals while "giftdate" and
	 * "gifttime" do not. When a key repeats, the last value wins, except barcode. Example:
	 * "productname<eq>Pizza<and>orderid<eq>42<and>category<eq>deals" gives myproductname "Pizza",
	 * mycategory "deals" and myorderid "42"; with category "food", myorderid stays empty.
	 */
	public void setInput(String inputdata){
		
		// reset variables
		myproductname = "";
		myref = "";
		 myreceiveddate="";
		 myexpirydate="";
		 myimageurl = "";
		 mylocation = "";
		 mymerchant = "";
		 myamount = "";
		 mycategory = "";
		 myshareable = "";
		 myorderid = "";
		 mymsg = "";
		 mystartdate = "";
		 mystatus = "";
		myquantity = "";
		mypromono = "";
		mymid = "";
		mybarcode = "";
		mydealtype= "";
		myGiftMsg = "";
	  	myGiftDate = "";
	  	myGiftTime = "";
	  	myGiftPhone = "";
		
		String input = inputdata;
		
		System.out.println("=== inside collection = "+input);
		
		String[] andSp;
		String[] eqSp;
			System.out.println("i inside message type constructor");
		    // Starting at 0 makes the outer while body run once; pass ends at 1, or at 2 when the
		    // nested deals scan ran, and either way the loop stops after that single pass.
		    pass = 0;
		    
		    // split a
		    while(pass<1){
		    	// The -1 limit keeps trailing empty pieces, so an input ending in "<and>" yields a
		    	// final "" piece that matches no key and is skipped; an empty input likewise
		    	// leaves every field empty.
		    	andSp = input.split("<and>",-1);
		    	for (int i = 0; i<andSp.length; i++ ){
		    		// Only eqSp[0] and eqSp[1] are read, so for "msg<eq>a<eq>b" the value is just
		    		// "a".
		    		eqSp = andSp[i].split("<eq>",-1);
		            
		            if(eqSp[0].equals("productname")){
		            	myproductname = eqSp[1];
		            }else if(eqSp[0].equals("ref")){
		            	myref = eqSp[1];
		            }else if(eqSp[0].equals("receiveddate")){
		            	myreceiveddate = eqSp[1];
		            }else if(eqSp[0].equals("expirydate")){
		            	myexpirydate = eqSp[1];
		            }else if(eqSp[0].equals("imageurl")){
		            	myimageurl = eqSp[1];
		            }else if(eqSp[0].equals("location")){
		            	mylocation = eqSp[1];
		            }else if(eqSp[0].equals("merchant")){
		            	mymerchant = eqSp[1];
		            }else if(eqSp[0].equals("amount")){
		            	myamount = eqSp[1];
		            }else if(eqSp[0].equals("shareable")){
		            	myshareable = eqSp[1];
		            }
		            else if(eqSp[0].equals("giftMsg")){
		            	myGiftMsg = eqSp[1];
		            	System.out.println("=== giftMsg split "+myGiftMsg);

		            }else if(eqSp[0].equals("giftdate")){
		            	myGiftDate = eqSp[1];
		            	System.out.println("=== giftdate split "+myGiftDate);

		            }else if(eqSp[0].equals("gifttime")){
		            	myGiftTime = eqSp[1];
		            	System.out.println("=== gifttime split "+myGiftTime);

		            }
		            else if(eqSp[0].equals("giftPhone")){
		            	myGiftPhone = eqSp[1];
		            	System.out.println("=== myGiftPhone split "+myGiftPhone);

		            }
		            else if(eqSp[0].equals("status")){
		            	mystatus = eqSp[1];
		            	System.out.println("=== mystatus collection "+mystatus);

		            }else if(eqSp[0].equals("category")){
		            	// The nested scan runs from this branch, so deal fields are filled only
		            	// when a category piece is present and equals "deals"; because it rescans
		            	// the whole input, deal keys may come before or after the category piece.
		            	mycategory = eqSp[1];
		            	System.out.println("=== deals category1 "+mycategory);
				    	// split b
				    	
					    pass = 0;
					    
					    while(pass<1){
					    	String[] dealAndSp = input.split("<and>",-1);
					    	for (int j = 0; j<dealAndSp.length; j++ ){
					    		String[] dealEqSp = dealAndSp[j].split("<eq>",-1);
					            
					            // The check repeats for each piece; for any category other than
					            // "deals" every piece is skipped and the deal fields stay empty.
					            if(mycategory.equals("deals")){
					            	System.out.println("=== deals category= "+mycategory);
						            if(dealEqSp[0].equals("orderid")){
						            	myorderid = dealEqSp[1];
						        		System.out.println("=== myorderid "+myorderid);

						            }else if(dealEqSp[0].equals("msg")){
						            	mymsg = dealEqSp[1];
						    			System.out.println("=== mymsg collection "+mymsg);

						            }else if(dealEqSp[0].equals("startdate")){
						            	mystartdate = dealEqSp[1];
						            }else if(dealEqSp[0].equals("quantity")){
						            	myquantity = dealEqSp[1];
						            }else if(dealEqSp[0].equals("promono")){
						            	mypromono = dealEqSp[1];
						            }else if(dealEqSp[0].equals("mid")){
						            	mymid = dealEqSp[1];
						            }else if(dealEqSp[0].equals("barcode")){
						            	// Only the first barcode in the input is kept; later
						            	// barcode pieces, and repeat scans when category appears
						            	// twice, leave it unchanged.
						            	if(mybarcode.equals("")){
						            		mybarcode = dealEqSp[1];
						            	}
						            }else if(dealEqSp[0].equals("dealtype")){
						            	mydealtype = dealEqSp[1];
						            }
					            }
					    	}
					    	 pass = pass + 1;
					    }
				    	// split b
		            }
		    	}
		    	 pass = pass + 1;
		    }
		    // split a
	}
}
