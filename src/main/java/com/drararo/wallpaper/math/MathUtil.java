/*
 * Static random integer helpers sharing one Random.
 */
package com.drararo.wallpaper.math;

import java.util.Random;

public class MathUtil {
	private static Random random=new Random();
	public static int randomInt(int m,int n){
		// Both ends are included: randomInt(3, 5) gives 3, 4 or 5. n + 1 - m must be positive, or
		// nextInt throws.
		int d=random.nextInt(n+1-m);
		return m+d;
	}
	public static int randomInt2(int m,int n){
		// Picks a sign at random, giving a value in [m, n] or in [-n, -m].
		if(random.nextBoolean()){
			return randomInt(m, n);
		}else{
			return -randomInt(m, n);
		}
	}
	public static int randomInt(int n){
		// From 0 to n - 1; n must be positive.
		return random.nextInt(n);
	}
	public static int randomInt2(int n){
		if(random.nextBoolean()){
			return randomInt(n);
		}else{
			return -randomInt(n);
		}
	}
}
