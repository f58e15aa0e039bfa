/*
 * Starts ten threads that all run the same TT instance, so StrUtil.getUniqueSn is called fifty
 * times concurrently and each result is printed.
 */
package test;

import com.talvovan.common.util.StrUtil;

public class TT implements Runnable{

	@Override
	public void run() {
		try{
			for(int i=0;i<5;i++){
				System.out.println(StrUtil.getUniqueSn());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	public static void main(String[] args) throws Exception{
		TT tt = new TT();
		Thread t = new Thread(tt);
		t.start();
		// Main never joins the threads, so these markers interleave unpredictably with the printed
		// values.
		System.out.println("--");
		Thread t2 = new Thread(tt);
		t2.start();
		System.out.println("++");
		Thread t3 = new Thread(tt);
		t3.start();
		System.out.println("+++");
		Thread t4 = new Thread(tt);
		t4.start();
		System.out.println("+-+");
		Thread t5 = new Thread(tt);
		t5.start();
		System.out.println("-++-");
		Thread t6 = new Thread(tt);
		t6.start();
		System.out.println("-++-");
		Thread t7 = new Thread(tt);
		t7.start();
		Thread t8 = new Thread(tt);
		t8.start();
		
		// Starting t10 before t9 does not decide which thread prints first.
		Thread t10 = new Thread(tt);
		t10.start();
		Thread t9 = new Thread(tt);
		t9.start();
	}

}
