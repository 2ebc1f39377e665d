package raldevo;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import utils.Cache;
import utils.Draw;
import utils.FixedMath;

/**
 * Static helpers that load, scale and cache images. Every result is stored in utils.Cache under a
 * prefix and name, so a repeat call returns the stored object, not a new one.
 */
public final class Utils {
	public static final String THUMB_PREFIX="_thumb";
	public static final String BACKGROUND_PREFIX="background";
	public static final String CHOICE_PREFIX="choice";
	public static final String CHOICE_NAME="choices";
	public static final int BOUND_COLOR=0xff809030;
	public static final int BOUND_COLOR_SELECTED=0xff3060a0;
	public static int charSize=33;
	public static final int CHARACTER_INSETS=2;
	private static final int CHOICE_INSETS=2;
	
	public static Image createThumbnail(String prefix,String name,int per256){
		return createThumbnail(prefix, name, per256, true);
	}
	/**
	 * 
	 * @param prefix
	 * @param name
	 * @param per256
	 * @return
	 */
	public static Image createThumbnail(String prefix,String name,int per256,boolean cache){
		//per 256 scale,keep the ratio of original
		Image image=createImage(prefix, name, true);
		return createThumbnail(prefix, name,FixedMath.roundFix(image.getWidth()*per256),FixedMath.roundFix(image.getHeight()*per256), cache);
	}
	
	public static Image createThumbnail(String prefix,String name,int thumbWidth,int thumbHeight){
		return createThumbnail(prefix, name, thumbWidth, thumbHeight, true);
	}
	
	/**
	 * 
	 * @param prefix
	 * @param name
	 * @param width
	 * @param height
	 * @param cache
	 * @return
	 */
	public static Image createThumbnail(String prefix,String name,int width,int height,boolean cache){
		Image image=null;
		String tname=name+THUMB_PREFIX;
		if(!Cache.contains(prefix, tname)){
			image=createImage(prefix, name,false);
			int owidth=image.getWidth();
			int oheight=image.getHeight();
			int twidth=width;
			int theight=height;
			// A negative height means it is derived from the width by the source aspect ratio. A
			// negative width is derived from the resulting height. If both are negative, the width
			// is divided by zero further down.
			if(height<0){
				theight=(width*oheight)/owidth;
			}
			
			if(width<0){
				twidth=(theight*owidth)/(oheight);
			}
			
			System.err.println("slow operation orig w="+owidth+" h="+oheight+" thumb w="+twidth+" h="+theight+" name="+name);
			
			// Fixed-point ratios with 8 fractional bits. Example: a 100 px source scaled to 50 px
			// gives (100<<8)/50 = 512, which is 2.0. The larger ratio wins, so the aspect ratio is
			// kept and the result fits inside the requested box.
			int radio1=(owidth<<8)/twidth;
			int radio2=(oheight<<8)/theight;
			int radio=Math.max(radio1, radio2);
			
			//now get the tmpimage orig@ratio!
			twidth=(owidth<<8)/radio;
			theight=(oheight<<8)/radio;
			
			//now scale to correct thumbnail size
			if(twidth==0 || theight==0){
				// A thumbnail larger than 256 times the source makes the ratio 0, and the
				// divisions above fail before this check is reached.
				throw new RuntimeException("Cannot create thumbnail with size "+
						"w="+owidth+" h="+oheight+" thumb w="+twidth+" h="+theight+" name="+name);
			}
			// The target size is recomputed from the common ratio, so it can be smaller than the
			// requested width or height on one axis.
			int[] rgb=new int[twidth*theight];
			
			
			for(int y=0;y<theight;y++){
				// Rounding the source coordinate can point one past the last row. Rows that are
				// skipped stay 0, which is transparent black.
				if(FixedMath.roundFix(y*radio)>=oheight){
					break;
				}
				int[] orig=new int[owidth];
				int tmpy=y*twidth;
				// Nearest-neighbour sampling: one source row is read per target row, and its
				// pixels are picked by rounded fixed-point index.
				image.getRGB(orig, 0, owidth, 0, FixedMath.roundFix(y*radio), owidth, 1);
				for(int x=0;x<twidth;x++){
					if(FixedMath.roundFix(x*radio)>=owidth){
						break;
					}
					rgb[tmpy+x]=orig[FixedMath.roundFix(x*radio)];
				}
			}
			
			image=Image.createRGBImage(rgb,twidth,theight,true);
			// With cache false, the next call rebuilds the thumbnail. setAlphabet relies on this,
			// because it caches its own recoloured copy under the plain name instead.
			if(cache){
				Cache.add(prefix, tname, image);
			}
		}else{
			image=(Image) Cache.get(prefix, tname);
		}
		return image;
	}
	
	/**
	 * create an image read from the resources directories with the name
	 * @param name the name of the image file to read
	 * @return the created image
	 */
	public static Image createImage(String prefix,String name){
		return createImage(prefix, name, true);
	}
	
	/**
	 * create an image read from the resources directories with the name
	 * @param name the name of the image file to read
	 * @return the created imag
	 */
	public static Image createImage(String prefix,String name,boolean cache){
		Image tmp=null;
		if(!Cache.contains(prefix, name)){
			System.err.println("Slow operation for createImage with prefix ["+
			prefix+"] and name ["+name+"]");
			try {
				StringBuffer sb=new StringBuffer("/");
				sb.append(name);
				// The resource path is "/" + name, and ".png" is added unless the name already
				// contains it.
				if(name.indexOf(".png")<0) sb.append(".png");
				tmp=Image.createImage(sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(cache && tmp!=null)
			Cache.add(prefix, name, tmp);
		}else{
			tmp=(Image)Cache.get(prefix, name);
		}
		return tmp;
	}
	
	/**
	 * create background with grass and road on it with the speciefied size
	 * @param width with of the background
	 * @param heigth heigth of the background
	 * @param texture1 image for the grass
	 * @param texture2 image for the road
	 * @return
	 */
	public static Image creteBackground(int width,int heigth,Image texture1,Image texture2){
		// The key joins width and height digits with no separator, so sizes such as 12x34 and
		// 123x4 share one cache entry.
		String name=BACKGROUND_PREFIX+width+heigth;
		Image background=null;
		if(!Cache.contains(BACKGROUND_PREFIX, name)){
			
			System.err.println("slow operation2 creteBackground");
			
			background=Image.createImage(width,heigth);
			
			int heightGrass=texture1.getHeight();
			int widthGrass=texture1.getWidth();
			Graphics g=background.getGraphics();
			int tilesx;
			int tilesy;
			// The +1 tile covers the remainder when the size is not a multiple of the tile size.
			tilesx=width/widthGrass+1;
			tilesy=heigth/heightGrass+1;
			TiledLayer tiledLayer1=new TiledLayer(tilesx, tilesy, texture1, widthGrass, heightGrass);
			tiledLayer1.fillCells(0, 0, tilesx, tilesy, 1);
			tiledLayer1.paint(g);
			int heightRoad=texture2.getHeight();
			int widthRoad=texture2.getWidth();
			tilesx=width/widthRoad+1;
			tilesy=heigth/heightRoad+1;
			TiledLayer tiledLayer2=new TiledLayer(tilesx, tilesy, texture2, widthRoad, heightRoad);
			// The road fills the lower half of the tile rows: from tilesy/2 down to the last row.
			tiledLayer2.fillCells(0, tilesy/2, tilesx, tilesy-(tilesy/2), 1);
			tiledLayer2.paint(g);
			
			// now add the baseline at the top of the road
			int y=(tilesy/2)*heightRoad;
			int tmpw=width/10;
			// Stripes are height/20 pixel rows thick and start at the road's top edge. Each row
			// restarts at grey, so colours alternate red, grey per segment of width/10.
			for(int j=0;j<(heigth/20);j++){
				g.setColor(0xc0c0c0);
				int tmpy=y+j;
				for(int i=0;i<width;i+=tmpw){
					g.setColor((g.getColor()==0xc0c0c0)?0xc00000:0xc0c0c0);
					g.drawLine(i, tmpy, i+tmpw, tmpy);
				}
			}
			
			Cache.add(BACKGROUND_PREFIX, name, background);
		}else{
			background=(Image)Cache.get(BACKGROUND_PREFIX, name);
		}
		return background;
	}
	
	/**
	 * Create an Array with all choices number (currently 9 - 1.-9.) The Images are already framed!
	 * Images correspond position--> [0][position]!
	 * @param x the x-size of the images
	 * @param y the y-size of the images
	 * @return
	 */
	public static Image[][] createChoiceImages(int x,int y){
		// Row 0 holds images framed in BOUND_COLOR, and row 1 holds the same images framed in
		// BOUND_COLOR_SELECTED. The cache key ignores x and y, so the first call's size is
		// returned for later sizes.
		Image[][] retImage=new Image[2][9];
		int bias=2*CHOICE_INSETS;
		if(!Cache.contains(CHOICE_PREFIX, CHOICE_NAME)){
			for(int i=0;i<retImage[0].length;i++){
				//save x,y size and framecolor
				Image tmpImage=createThumbnail(CHOICE_PREFIX, "cs"+(i+1),x,y);
				int imgHeigth=tmpImage.getHeight();
				int imgWidth=tmpImage.getWidth();
				// Each image is padded by CHOICE_INSETS on every side. The padding pixels stay 0
				// (transparent) except where drawBound draws the frame.
				int rgb[]=new int[(imgWidth+bias)*(imgHeigth+bias)];
				for(int y2=CHOICE_INSETS;y2<imgHeigth+CHOICE_INSETS;y2++){
					tmpImage.getRGB(rgb, y2*(imgWidth+bias)+CHOICE_INSETS, imgWidth, 0, y2-CHOICE_INSETS, imgWidth, 1);
				}
				Draw.drawBound(rgb, imgWidth+bias, imgHeigth+bias, BOUND_COLOR);
				retImage[0][i]=Image.createRGBImage(rgb, imgWidth+bias, imgHeigth+bias, true);
				
				// The same rgb buffer is reused. The second frame is drawn over the first before
				// the selected copy is made.
				Draw.drawBound(rgb, imgWidth+bias, imgHeigth+bias, BOUND_COLOR_SELECTED);
				retImage[1][i]=Image.createRGBImage(rgb, imgWidth+bias, imgHeigth+bias, true);
				
			}
		Cache.add(CHOICE_PREFIX, CHOICE_NAME, retImage);
		}else{
			retImage=(Image[][])Cache.get(CHOICE_PREFIX, CHOICE_NAME);
		}
		return retImage;
	}
	
	/**
	 * load the pics of alphabet and 10 characters from an imagefile with height x and width y
	 * after that we color the image
	 * at the end, we store the image to the cache!
	 */
	public static void loadCharacters(String prefix, int width,int height,int fontColor){
		char ch='a';
		for(int i=0;i<26;i++){
			// Glyphs are cached under their own character for a-z and 0-9, and under translated
			// names for punctuation. writeLine and textLineWidth look them up by translate(), so
			// both sets of keys must match.
			Character c=new Character((char)(ch+i));
			setAlphabet(c,prefix,c.toString(),width,height,fontColor);
		}
		
		/***
		 * now some other!
		 * ----/#! ?.
		 * ****************
		 * add space
		 */
		setAlphabet(new Character('-'),prefix,translate('-'),width,height,fontColor);
		setAlphabet(new Character('.'),prefix,translate('.'),width,height,fontColor);
		setAlphabet(new Character(','),prefix,translate(','),width,height,fontColor);
		setAlphabet(new Character('?'),prefix,translate('?'),width,height,fontColor);
		setAlphabet(new Character('!'),prefix,translate('!'),width,height,fontColor);
		setAlphabet(new Character('#'),prefix,translate('#'),width,height,fontColor);
		setAlphabet(new Character('/'),prefix,translate('/'),width,height,fontColor);
		setAlphabet(new Character(' '),prefix,translate(' '),width,height,fontColor);
		
		ch='0';
		for(int i=0;i<10;i++){
			Character c=new Character((char)(ch+i));
			setAlphabet(c,prefix,c.toString(),width,height,fontColor);
		}
	}

	private static void setAlphabet(Character c,String prefix, String name,int width, int height, int fontColor) {
		Image image=createThumbnail(prefix,name,width,height,false);
		image=Draw.adaptColor(image, fontColor);
		Cache.add(prefix, name, image);
	}
	
	/**
	 * space,/,-,.,! and ? are not supported as name so an translate method is needed
	 * @param c
	 * @return
	 */
	private static String translate(char c){
		switch(c){
			case '-': return "dash";
			case '.': return "dot";
			case ',': return "comma";
			case '?': return "question";
			case '!': return "exclamation";
			case '#': return "pound";
			case '/': return "slash";
			case ' ': return "space";
			default: return new StringBuffer().append(c).toString();
		}
	}
	
	/**
	 * return a Point with width x height of the line
	 * @param prefix
	 * @param text
	 * @return
	 */
	private static Point textLineWidth(String prefix,String text){
		// There is a 5 px start margin plus CHARACTER_INSETS after each glyph. The height is the
		// tallest glyph plus two insets. Every character must already be loaded by loadCharacters,
		// otherwise img is null.
		int width=5;
		int height=0;
		int textLength=text.length();
		for(int i=0;i<textLength;i++){
			Image img=((Image)Cache.get(prefix, translate(text.charAt(i))));
			width+=img.getWidth()+CHARACTER_INSETS;
			if(height<(img.getHeight()+CHARACTER_INSETS)) height=(img.getHeight()+CHARACTER_INSETS);
		}
		return new Point(width, height+CHARACTER_INSETS);
	}
	
	/**
	 * write a lime to the image and return back the linked imq
	 * @param text
	 * @return
	 */
	public static Image writeLine(String prefix,String text,int backgroundColor){
		// The key is the text followed by the colour digits, cached under the font prefix
		// alongside the glyph entries.
		String name=text+backgroundColor;
		Image ret=null;
		if(!Cache.contains(prefix, name)){
			System.err.println("slow operation2 writeLine "+name);
			
			Point xy=textLineWidth(prefix, text);
			int width=xy.getX();
			int height=xy.getY();
			int rgb[]=new int[width*height];
			int tmp[]=new int[width];
			for(int i=0;i<width;i++){
				tmp[i]=backgroundColor;
			}
			for(int i=0;i<height;i++){
				System.arraycopy(tmp, 0, rgb, (i)*width, width);
			}
			
			int x=CHARACTER_INSETS;
			for(int i=0;i<text.length();i++){
				Image img=(Image)Cache.get(prefix, translate(text.charAt(i)));
				tmp=new int[img.getWidth()*img.getHeight()];
				img.getRGB(tmp, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
				// Glyphs are bottom-aligned, CHARACTER_INSETS above the bottom edge.
				Draw.drawRGBImage(rgb,width,height,tmp,x,height-img.getHeight()-CHARACTER_INSETS,img.getWidth(),img.getHeight());
				tmp=null;
				x+=img.getWidth()+CHARACTER_INSETS;
			}
			ret=Image.createRGBImage(rgb, width, height, true);
			Cache.add(prefix, name, ret);
			tmp=null;
		}else{
			ret=(Image)Cache.get(prefix, name);
		}
		return ret;
	}
	
}
