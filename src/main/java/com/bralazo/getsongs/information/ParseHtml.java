/*
 * Fetches one HTML page, cleans it with HtmlCleaner, and scans its table rows to pull song
 * listings and links. The constructor parses the page into rootNode, which each method only reads,
 * so the methods can be called in any order and more than once. getImgByClass and
 * getImgByClassForYouDeo build one SongExtraInfo per tr from its td cells by column position. Each
 * uses its own link format and keeps only rows where a link was found. getDownLinkByURL instead
 * returns a single href.
 */
package com.bralazo.getsongs.information;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import com.bralazo.infodata.FixedData;

public class ParseHtml {
   TagNode  rootNode;
   
   public ParseHtml(URL htmlPage)throws IOException {
	   
      	HtmlCleaner cleaner = new HtmlCleaner();
      	// clean(URL) reads the page over the network, so construction does I/O and reports
      	// failures as IOException.
      	rootNode = cleaner.clean(htmlPage);

   }
	public ArrayList<SongExtraInfo>  getImgByClass(String CSSClassname)  {
		ArrayList<SongExtraInfo>  arrSongInfo=new ArrayList<SongExtraInfo>();
		SongExtraInfo songInfo;
		
		System.out.println("running..."+rootNode.getAllElementsList(true));
		// With true, the search covers the whole tree, so rows of nested tables are visited as
		// well, each as its own row.
		List<TagNode> linkElementsTr =  rootNode.getElementListByName("tr",true);
		for(int tr=0;tr<linkElementsTr.size();tr++){
			TagNode tnTr=linkElementsTr.get(tr);
			// A new object for each row; it reaches the result only if a download link is set
			// below.
			songInfo= new SongExtraInfo();
			System.out.println("elist for td is:"+tnTr.getAllElementsList(true));
			
			List<TagNode> linkElements = tnTr.getElementListByName("td",true);
			System.out.println("length of TagNode:"+linkElements.size());
			
			for( int i = 0 ; linkElements != null && i < linkElements.size() ; i++ ){
				
				TagNode tn=linkElements.get(i);
				System.out.println("elist for td is:"+tn.getAllElementsList(true));
				// All descendant elements of the cell; the column switch below still runs for
				// cells that have none.
				List llChild=tn.getAllElementsList(true);
				
				if(llChild!=null && llChild.size()>0){
					
					for(int k=0;k<llChild.size();k++){
						// Any span among the cell's descendants starts the link search. That
						// search then reads only a span that is a direct child of the cell, and
						// only when the cell's text is not empty.
						if(llChild.get(k).toString().equals("span")){
							if(linkElements.get(i).getText().toString().equals("")){
								System.out.println("not added link element.."+linkElements.get(i).getText().toString());
							}
							else if(linkElements.get(i).findElementByName("span",false)!=null){
								TagNode tnHref=linkElements.get(i).findElementByName("span",false);
								if(tnHref!=null){
									List allAHrefChild=tnHref.getAllElementsList(true);
									// The k and j loops can repeat this extraction for the same
									// span; every pass writes the same link, so the repeats do not
									// change the result.
									for(int j=0;j<allAHrefChild.size();j++){
										
										// Only direct children of the span are read; the one whose
										// action attribute is down carries the link in its
										// onclick.
										TagNode[] tnChildren=tnHref.getAllElements(false);
										for(int m=0;m<tnChildren.length;m++){
											System.out.println("all a"+tnChildren[m].getAttributes());
											Map<String, String> mapAHref=tnChildren[m].getAttributes();
											
											System.out.println("on click method:"+mapAHref.get("onclick"));
											String strActionType=mapAHref.get("action");
											if(strActionType!=null){
												// the download path is the first quoted argument of the onclick handler
												if(strActionType.equals("down")){
													String downloadLink=mapAHref.get("onclick");
													// Example: if the text from index 13 on is
													// "/dl?id=7','a')", the first comma piece
													// "/dl?id=7'" is cut at the quote to "/dl?id=7". The
													// result is then appended to the first site's address.
													downloadLink=downloadLink.substring(13);
													String[] arrDownLink=downloadLink.split("[,]");
													System.out.println("downlink" +arrDownLink[0]);
													// No catch surrounds this: an onclick shorter than
													// 13 characters, or a first piece with no quote,
													// throws out of getImgByClass and no list is
													// returned.
													songInfo.SongDownloadLink=FixedData.strFirstSite+arrDownLink[0].substring(0, arrDownLink[0].indexOf("'"));
													System.out.println("songInfo.songName"+songInfo.SongName);
													System.out.println("songInfo.songdownloadLink"+songInfo.SongDownloadLink);
												}
										   }
										}}}}}
						}}
				System.out.println("link element.."+linkElements.get(i).getText().toString());
			
				// Cells map to fields by position: 0 row count, 1 name, 2 singer, 3 album, 4
				// lyrics, 5 Add, 7 Lyrics2, 8 size, 9 format, 10 plays. Cell 6 is only logged, and
				// cells past 10 are ignored.
				switch(i){
					case 0:
						songInfo.RowCount=linkElements.get(i).getText().toString();
						System.out.println("songInfo.RowCount"+songInfo.RowCount);
					break;
					case 1:
						// The literal text "&nbsp;" is turned into a space before trimming, so a
						// name made only of it ends up empty.
						if(linkElements.get(i).getText().toString().contains("&nbsp;")){
							songInfo.SongName=linkElements.get(i).getText().toString().replace("&nbsp;", " ").trim();
						}
						else{
							songInfo.SongName=linkElements.get(i).getText().toString().trim();
						}
						System.out.println("songInfo.SongName"+songInfo.SongName);
					break;
					case 2:
						songInfo.Singer=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Singer"+songInfo.Singer);
					break;
					case 3:
						if(linkElements.get(i).getText().toString().contains("&nbsp;")){
							songInfo.Album=linkElements.get(i).getText().toString().replace("&nbsp;", " ").trim();
						}
						else{
							songInfo.Album=linkElements.get(i).getText().toString().trim();
						}
						System.out.println("songInfo.Album"+songInfo.Album);
					break;
					case 4:
						songInfo.Lyrics=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Lyrics"+songInfo.Lyrics);
					break;
					case 5:
						songInfo.Add=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Add"+songInfo.Add);
					break;
					case 6:
						
						System.out.println("songInfo.SongDownloadLink"+songInfo.SongDownloadLink);
					break;
					case 7:
						songInfo.Lyrics2=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Lyrics2"+songInfo.Lyrics2);
					break;
					case 8:
						songInfo.Size=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Size"+songInfo.Size);
					break;
					case 9:
						songInfo.Format=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Format"+songInfo.Format);
					break;
					case 10:
						songInfo.Plays=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Plays"+songInfo.Plays);
					break;
				}
		}
			
			System.out.println("name"+songInfo.SongName);
			System.out.println("download link"+songInfo.SongDownloadLink);
			System.out.println("Size"+songInfo.Size);
			System.out.println("Album"+songInfo.Album);
				// Rows without a link, such as rows with no down action, are dropped; kept rows
				// stay in page order.
				if(songInfo.SongDownloadLink!=null){
					arrSongInfo.add(songInfo);
				}
			
		}
		
	  return arrSongInfo;
	}
	
	/**
	 * Same row walk as getImgByClass for a second site, reading anchors instead of spans and using
	 * a different column map.
	 */
	public ArrayList<SongExtraInfo>  getImgByClassForYouDeo(String CSSClassname)   {
		ArrayList<SongExtraInfo>  arrSongInfo=new ArrayList<SongExtraInfo>();
		SongExtraInfo songInfo;
		
		System.out.println("running..."+rootNode.getAllElementsList(true));
		List<TagNode> linkElementsTr =  rootNode.getElementListByName("tr",true);
		// the first row is skipped
		for(int tr=1;tr<linkElementsTr.size();tr++){
			TagNode tnTr=linkElementsTr.get(tr);
			songInfo= new SongExtraInfo();
			
			List<TagNode> linkElements = tnTr.getElementListByName("td",true);
			System.out.println("length of TagNode:"+linkElements.size());
			
			for( int i = 0 ; linkElements != null && i < linkElements.size() ; i++ ){
				
				TagNode tn=linkElements.get(i);
				System.out.println("elist for td is:"+tn.getAllElementsList(true));
				List llChild=tn.getAllElementsList(true);
				
				if(llChild!=null){
				if(llChild.size()>0){
					
					for(int k=0;k<llChild.size();k++){
						if(llChild.get(k).toString().equals("a")){
							// Only an anchor in a cell whose text is empty is used, the reverse of
							// the test in getImgByClass.
							if(linkElements.get(i).getText().toString().equals("")){
								System.out.println("not added link element.."+linkElements.get(i).getText().toString());
								System.out.println("innnnnnnnnnsize.."+llChild.size());
								
								// The matched descendant itself is read, so a nested anchor counts
								// too; a later matching anchor in the same row overwrites the link
								// from an earlier one.
								TagNode tna=(TagNode)llChild.get(k);
								System.out.println("size 2"+tna.getAttributes());
								Map<String, String> mapYou=tna.getAttributes();
								System.out.println("onclick....."+mapYou.get("onclick"));
								String strOpenDetailUrl=mapYou.get("onclick");
								if(strOpenDetailUrl!=null){
									// An onclick containing music.result leaves the link unset for
									// this anchor.
									if(strOpenDetailUrl.contains("music.result")){
									}
									else{
									try {
									// the onclick arguments give query, id, position and source of the song page
									strOpenDetailUrl=strOpenDetailUrl.substring(strOpenDetailUrl.indexOf("(")+1,strOpenDetailUrl.indexOf(")"));
									System.out.println("now remianing..."+strOpenDetailUrl);
									// Example: f("q","12","3","s") becomes q,12,3,s and then
									// q=q&d=12&pos=3&from=s. With fewer than four pieces, or no
									// parentheses, the anchor gives no link and the parse goes on.
									String[] downloadParam = strOpenDetailUrl.replace("\"", "").split("[,]");
									System.out.println("download param.."+downloadParam[1]);
									// The four pieces are trimmed and placed into the query string
									// without encoding.
									songInfo.SongDownloadLink=FixedData.strSecondSite+"/samesong?q="+downloadParam[0].trim()+"&d="+downloadParam[1].trim()+"&pos="+downloadParam[2].trim()+"&from="+downloadParam[3].trim();
									} catch (IndexOutOfBoundsException e) {
									}
								}}
							}
							}
						}}
				
				// Unlike getImgByClass, there is no cell 5, cell 6 fills Lyrics2 and cell 7 fills
				// Add; the name is trimmed without the &nbsp; step and the album is stored
				// untrimmed.
				switch(i){
					case 0:
						songInfo.RowCount=linkElements.get(i).getText().toString();
						System.out.println("songInfo.RowCount"+songInfo.RowCount);
					break;
					case 1:
							songInfo.SongName=linkElements.get(i).getText().toString().trim();
						System.out.println("songInfo.SongName"+songInfo.SongName);
					break;
					case 2:
						songInfo.Singer=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Singer"+songInfo.Singer);
					break;
					case 3:
							songInfo.Album=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Album"+songInfo.Album);
					break;
					case 4:
						songInfo.Lyrics=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Lyrics"+songInfo.Lyrics);
					break;
					case 6:
						songInfo.Lyrics2=linkElements.get(i).getText().toString();
						System.out.println("songInfo.SongDownloadLink"+songInfo.SongDownloadLink);
					break;
					case 7:
						songInfo.Add=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Lyrics2"+songInfo.Lyrics2);
					break;
					case 8:
						songInfo.Size=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Size"+songInfo.Size);
					break;
					case 9:
						songInfo.Format=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Format"+songInfo.Format);
					break;
					case 10:
						songInfo.Plays=linkElements.get(i).getText().toString();
						System.out.println("songInfo.Plays"+songInfo.Plays);
					break;
				}
				
				System.out.println("All."+tr+linkElements.get(i).getText().toString().trim());
		}}
			
			System.out.println("name"+songInfo.SongName);
			System.out.println("download link"+songInfo.SongDownloadLink);
			// Only rows with a link are kept, in page order.
			if(songInfo.SongDownloadLink!=null){
				System.out.println("before added.."+songInfo.SongDownloadLink);
				System.out.println("before added name.."+tr+songInfo.SongName);
				arrSongInfo.add(songInfo);
			}
			
		}
		
	  return arrSongInfo;
	}
	/**
	 * Returns one href rather than a list, or null when no qualifying anchor is found.
	 */
	public String  getDownLinkByURL(String CSSClassname)  {
		
		System.out.println("running..."+rootNode.getAllElementsList(true));
		List<TagNode> linkElementsTr =  rootNode.getElementListByName("tr",true);
		String subTitle=null;
		// Every row and cell is visited and subTitle is overwritten on each hit, so the href of
		// the last qualifying anchor in document order is returned.
		for(int tr=0;tr<linkElementsTr.size();tr++){
			TagNode tnTr=linkElementsTr.get(tr);
			System.out.println("elist for td is:"+tnTr.getAllElementsList(true));
			
			List<TagNode> linkElements = tnTr.getElementListByName("td",true);
			System.out.println("length of TagNode:"+linkElements.size());
			
			for( int i = 0 ; linkElements != null && i < linkElements.size() ; i++ ){
				
				TagNode tn=linkElements.get(i);
				System.out.println("elist for td is:"+tn.getAllElementsList(true));
				List llChild=tn.getAllElementsList(true);
				
				if(llChild!=null){
				if(llChild.size()>0){
					
					for(int k=0;k<llChild.size();k++){
						if(llChild.get(k).toString().equals("a")){
							if(linkElements.get(i).getText().toString().equals("")){
								System.out.println("not added link element.."+linkElements.get(i).getText().toString());
							}
							else if(linkElements.get(i).findElementByName("a",false)!=null){
								TagNode tnHref=linkElements.get(i).findElementByName("a",false);
								 
								List llAChild=tnHref.getAllElementsList(true);
								
								if(llAChild!=null){
								if(llAChild.size()>0){
									for(int l=0;l<llAChild.size();l++){
										
										// Each descendant of the anchor that does not equal the
										// string onclick stores the anchor's href; an anchor with
										// no descendants stores it in the else branch instead.
										if(llAChild.get(l).equals("onclick")){
											System.out.println("yes"+llAChild.get(i));
											System.out.println("in array.."+llAChild.toArray());
										}
										else{
											System.out.println("no..other avail.."+tnHref.getText());
											System.out.println("complete map size>0"+tnHref.getAttributes());
											subTitle=tnHref.getAttributes().get("href");
											System.out.println("subTitle"+subTitle);
										}
									}
								}
								else{
									System.out.println("complete map"+tnHref.getAttributes());
									subTitle=tnHref.getAttributes().get("href");
									System.out.println("subTitle"+subTitle);
								}
								}
							}
						}
					}
				}
				}
			}	
		}
		
			return subTitle;
	}
}
