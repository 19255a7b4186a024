/*
 * Creates a new object of the stored class by reflection: with no Bitmap.Config, through its
 * no-argument constructor, otherwise through a public constructor taking a Bitmap.Config.
 */
package app.image;

import android.graphics.Bitmap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassInstanceFactory implements InstanceFactory {
	private final Class clazz;
	private final Bitmap.Config config;
	
	public ClassInstanceFactory(Class clazz){
		this(clazz,null);
	}
	
	public ClassInstanceFactory(Class clazz,Bitmap.Config config){
		this.clazz=clazz;
		this.config=config;
	}
	
	@Override
	public Object create() throws IllegalAccessException, InstantiationException , NoSuchMethodException , InvocationTargetException {
		if(config==null){
			return clazz.newInstance();
		}
		// getConstructor finds only public constructors, so a class without a public Bitmap.Config
		// constructor fails here with NoSuchMethodException.
		Constructor contructor = clazz.getConstructor(Bitmap.Config.class);
		return contructor.newInstance(config);		
	}
	

}
