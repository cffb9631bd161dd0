/*
 * Parses one record string of key/value pairs into public string fields that callers read after
 * setInput returns. Segments are separated by "<and>", and each is split at "<eq>" into a key and
 * a value. A key equal to one of the known names stores its value in the matching field, and any
 * other key is ignored. All fields are cleared first, so a key absent from this input reads as ""
 * rather than a value left over from an earlier call.
 */
package pocket.com.bn.messages.adapter;

public class billerSplitClass {
	
	int i;
	public String myDate="",myTime="",myMerchant="",myRef="",myAmount="", myMid="", myTerminal="", myRemark="";
	public String myType="", myProduct="",myPlan="",myMonthly="",myDuration="",myUpfront="";
	public String myStart="",myStartsend="",myTokenset="",myDesc="";
	public String myDeposit="",myFee="",mySender="",myCategory="",myName="";


	
	public void setInput (String str){
		
		myDate = "";
		myTime = "";
		myMerchant = "";
		myRef = "";
		myAmount = "";
		myMid = "";
		myTerminal = "";
		myRemark = "";
		myType = "";
		myProduct = "";
		myPlan = "";
		myMonthly = "";
		myDuration = "";
		myUpfront = "";
		myStart = "";
		myStartsend = "";
		myTokenset = "";
		myDesc = "";
		myDeposit = "";
		myFee = "";
		mySender = "";
		myCategory = "";
		myName = "";

		System.out.println("===statement return str ="+str);
		
      // The body runs exactly once, with i kept as a field counter.
      for( i=0;i<1;i++)
      {
        
        String[] mystr=str.split("<and>");
        String[] temp;
      
    	  for(String s: mystr)
    	  {
    		
    		// The -1 limit keeps trailing empty strings, so "remark<eq>" gives ["remark", ""] and
    		// stores an empty remark. A value that itself contains "<eq>" is cut there:
    		// "desc<eq>a<eq>b" stores only "a". A known key with no "<eq>" yields a one-element
    		// array, so reading temp[1] throws ArrayIndexOutOfBoundsException.
    		temp=s.split("<eq>",-1);
    		// If a key appears twice, the later segment overwrites the earlier one:
    		// "date<eq>x<and>date<eq>y" leaves myDate as "y".
    		if(temp[0].equals("date"))
    		{
    			myDate=temp[1];
    			System.out.println("=== date:= "+myDate);
    		}
    		
    		else if(temp[0].equals("time"))
    		{
    			myTime=temp[1];
    			System.out.println("=== time blrsplit:= "+myTime);
    		}

    		else if(temp[0].equals("merchant"))
    		{
    			myMerchant=temp[1];
    			System.out.println("=== myMerchant:= "+myMerchant);
    		}

    		else if(temp[0].equals("ref"))
    		{
    			myRef=temp[1];
    			System.out.println("=== ref:= "+myRef);
    		}
    		
    		else if(temp[0].equals("amount"))
    		{
    			myAmount=temp[1];
    			System.out.println("=== amount billersplit:= "+myAmount);
    		}
			else if(temp[0].equals("mid"))
    		{
    			myMid=temp[1];
    			System.out.println("=== status:= "+myMid);
    		}
			else if(temp[0].equals("terminal"))
    		{
    			myTerminal=temp[1];
    			System.out.println("=== phone:= "+myTerminal);
    		}
			else if(temp[0].equals("remark"))
			{
				myRemark=temp[1];
				System.out.println("=== myRemark:= "+myRemark);
			}

			else if(temp[0].equals("type"))
			{
				myType=temp[1];
				System.out.println("=== myType:= "+myType);
			}

			else if(temp[0].equals("product"))
			{
				myProduct=temp[1];
				System.out.println("=== myProduct:= "+myProduct);
			}

			else if(temp[0].equals("plan"))
			{
				myPlan=temp[1];
				System.out.println("=== myPlan:= "+myPlan);
			}

			else if(temp[0].equals("monthly"))
			{
				myMonthly=temp[1];
				System.out.println("=== myMonthly:= "+myMonthly);
			}

			else if(temp[0].equals("duration"))
			{
				myDuration=temp[1];
				System.out.println("=== myDuration:= "+myDuration);
			}

			else if(temp[0].equals("upfront"))
			{
				myUpfront=temp[1];
				System.out.println("=== myUpfront:= "+myUpfront);
			}

			else if(temp[0].equals("start"))
			{
				myStart=temp[1];
				System.out.println("=== myStart:= "+myStart);
			}

			else if(temp[0].equals("startsend"))
			{
				// Matching is exact, so "startsend" never falls into the "start" branch above it.
				myStartsend=temp[1];
				System.out.println("=== myStartsend:= "+myStartsend);
			}

			else if(temp[0].equals("tokenset"))
			{
				myTokenset=temp[1];
				System.out.println("=== myTokenset:= "+myTokenset);
			}

			else if(temp[0].equals("desc"))
			{
				myDesc=temp[1];
				System.out.println("=== myDesc:= "+myDesc);
			}

			else if(temp[0].equals("fee"))
			{
				myFee=temp[1];
				System.out.println("=== myFee:= "+myFee);
			}

			else if(temp[0].equals("deposit"))
			{
				myDeposit=temp[1];
				System.out.println("=== myDeposit:= "+myDeposit);
			}

			else if(temp[0].equals("sender"))
			{
				mySender=temp[1];
				System.out.println("=== mySender:= "+mySender);
			}
			else if(temp[0].equals("category"))
			{
				myCategory=temp[1];
				System.out.println("=== myCategory:= "+myCategory);
			}
			else if(temp[0].equals("name"))
			{
				myName=temp[1];
				System.out.println("=== myName:= "+myName);
			}

      }   
      
    }
		
		
		
	}

}
