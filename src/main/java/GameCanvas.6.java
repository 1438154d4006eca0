/*
 * Builds the story journal text for the game's current stage. buildJournal reads the progress
 * counter on gameData and joins one fixed entry for each stage passed, with the highest stage
 * first and each entry ending in a newline.
 */
import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Must be assigned before buildJournal runs. Only its progress field decides which entries
     * appear, and a null reference here would throw on the first comparison.
     */
    private GameData gameData;
    private int frame = 0;

	// Journal entries for every story stage reached so far, newest first.
	public final String buildJournal() {
		// Each test uses a strict greater-than, so the entry guarded by threshold n appears from
		// progress n+1 onward. The checks run from the highest threshold down, so later events
		// land at the top of the text.
		String s="";
    	if (gameData.progress>46){
    		s+= "记录：重创川帮，和无瑕等人恩断义绝。孟仁这傻小子还被英姬逼疯了，看孟星你还不出来找我？最后的大战就要开始了。\n";
    	}
    	if (gameData.progress>45){
    		s+= "记录：我的厨艺已经今非昔比，杀掉了孔府族长为碧儿报了仇。接下来就是找孟星要厨神秘录了。\n";
    	}
    	if (gameData.progress>44){
    		s+= "记录：原来这一切都是唐吟的诡计，活该他也被孟星骗了。看他那熊样，就放他和冷珊一马吧。\n";
    	}
    	if (gameData.progress>43){
    		s+= "记录：英姬居然有了我的骨肉，高丽太后答应我，只要我能拿回厨神秘录，就把英姬许配给我。\n";
    	}
    	if (gameData.progress>42){
    		s+= "记录：不知是因为喝醉了酒，还是真的喜欢她，我竟然和英姬...\n";
    	}
    	if (gameData.progress>41){
    		s+= "记录：原来英姬是高丽公主，还主动对我示好，难道她是为了厨神秘录才这样对我的？\n";
    	}
    	if (gameData.progress>40){
    		s+= "记录：连白老庄主都误会我，幸好是英姬救了我。现在也只能跟着她了，这里似乎不是中原境内。\n";
    	}
    	if (gameData.progress>39){
    		s+= "记录：中原厨艺界开始通缉我了，我又有伤在身，该何去何从呢？\n";
    	}
    	if (gameData.progress>38){
    		s+= "记录：这帮满口仁义的所谓正派竟逼死了碧儿，杀了薛帮主也不能消我心头之恨，这仇我一定要报！\n";
    	}
    	// This check and the banded checks after it show their entry only inside two windows,
    	// which at their widest are progress 16 to 24 and 28 to 36. At progress 30, for example,
    	// this test and the next five fail, and the checks from "above 29" onward pass, so only
    	// three banded entries appear. At 25 to 27, or at 37 and above, none of them appear.
    	if (gameData.progress>23&&gameData.progress<25||gameData.progress>35&&gameData.progress<37){
    		s+= "记录：见到了传说中的厨神孟星，还意外弄清了我的身世，原来我是青翼之子青枫！最后的大战就要开始了。\n";
    	}
    	if (gameData.progress>22&&gameData.progress<25||gameData.progress>34&&gameData.progress<37){
    		s+= "记录：虽然及时赶到，还是中了黑暗左护法与薛帮主的诡计，神仙姐姐为了救我们被抓，只能找厨神求助了。\n";
    	}
    	if (gameData.progress>21&&gameData.progress<25||gameData.progress>33&&gameData.progress<37){
    		s+= "记录：居然中了他们的调虎离山之计，得赶快赶到孔府阻止他们的阴谋得逞！\n";
    	}
    	if (gameData.progress>20&&gameData.progress<25||gameData.progress>32&&gameData.progress<37){
    		s+= "记录：蒙面人和薛帮主打算联手偷袭川帮，我要赶紧去通知他们小心防备。\n";
    	}
    	if (gameData.progress>19&&gameData.progress<25||gameData.progress>31&&gameData.progress<37){
    		s+= "记录：看样子唐吟并不知道东瀛会馆的事情，难道这中间还有其他玄机？\n";
    	}
    	if (gameData.progress>18&&gameData.progress<25||gameData.progress>30&&gameData.progress<37){
    		s+= "记录：薛帮主竟然和东瀛狗贼勾结在一起，这件事情越来越复杂了。\n";
    	}
    	if (gameData.progress>17&&gameData.progress<25||gameData.progress>29&&gameData.progress<37){
    		s+= "记录：粤帮果然有些古怪，等晚上再偷偷潜入查个明白。\n";
    	}
    	if (gameData.progress>16&&gameData.progress<25||gameData.progress>28&&gameData.progress<37){
    		s+= "记录：冷珊主动要求陪我一起去查明真相，看来她也有温柔的一面。该怎么查呢？先从一脸坏相的薛帮主入手吧。\n";
    	}
    	if (gameData.progress>15&&gameData.progress<25||gameData.progress>27&&gameData.progress<37){
    		s+= "记录：白老庄主根本就没有病危，这一定是黑暗料理界的阴谋，我许诺在一个月内把事情查清楚。\n";
    	}
    	// From here on the tests are plain thresholds again. These entries therefore stay for
    	// every later stage, including 25 to 27 and 37 upward.
    	if (gameData.progress>14){
    		s+= "记录：因为厨神秘录丢失的事，我被软禁了，等碧儿从山庄回来应该就能说明一切了吧。\n";
    	}
    	if (gameData.progress>13){
    		s+= "记录：总算救出了碧儿，原来唐吟是奸相唐牛的后人，怪不得会对中原厨艺界恨之入骨。\n";
    	}
    	if (gameData.progress>12){
    		s+= "记录：黑暗料理界实在太无耻了，他们竟然为了厨神秘录绑架了碧儿，我一定要把她救回来！\n";
    	}
    	if (gameData.progress>11){
    		s+= "记录：厨神秘录果然博大精深，不过我更担心的是碧儿和白老庄主。\n";
    	}
    	if (gameData.progress>10){
    		s+= "记录：为了对付黑暗料理界，神仙姐姐受她爹孟星之命拿出了厨神秘录供大家修习。暂时是被困在一品堂了，我怎么总觉得有点不对劲呢？\n";
    	}
    	if (gameData.progress>9){
    		s+= "记录：山庄来信说白老庄主身体抱恙，碧儿先赶回去了，我开完大会也得赶紧回去瞧瞧。\n";
    	}
    	if (gameData.progress>8){
    		s+= "记录：厨界大会真是惊心动魄，中原厨艺界和黑暗料理界大战一场。我最近的苦练没有白费，赢了那个丑大厨黑暗味使。不过黑暗教主唐吟非常厉害，好像还跟冷珊关系匪浅。\n";
    	}
    	if (gameData.progress>7){
    		s+= "记录：在这儿又见到了神仙姐姐，原来她是厨神孟星的女儿无瑕，我还跟她弟弟孟仁结拜为异性兄弟。和他们同行的英姬长得挺妖艳的。\n";
    	}
    	if (gameData.progress>6){
    		s+= "记录：陪着碧儿来一品堂参加大会，又见到了冷珊，还是对我那么凶，哼！先四处逛逛吧。\n";
    	}
    	if (gameData.progress>5){
    		s+= "记录：有个长相奇丑的大厨竟然利用罂粟壳来吸引顾客，让顾客对他的菜式上瘾，真是厨艺界的败类。\n";
    	}
    	if (gameData.progress>4){
    		s+= "记录：白老庄主居然是位慈祥的老人，不但传授了我几样素菜菜谱，还委托我协助碧儿去参加厨界大会。我要勤加练习，不能给山庄丢脸。\n";
    	}
    	if (gameData.progress>3){
    		s+= "记录：见到了温柔美丽的碧儿小姐，原来她和我一样都是孤儿。没想到白老庄主以前竟是黑暗料理界的天王，有机会真想见识一下他老人家的风采。\n";
    	}
    	if (gameData.progress>2){
    		s+= "记录：在市场被恶霸打伤，幸亏净素山庄大小姐把晕倒路边的我带回来养伤。不知这位善良的小姐长什么样？我要去好好谢谢她。\n";
    	}
    	if (gameData.progress>1){
    		s+= "记录：去川帮挑战厨艺惨败给了黄聪，没想到这家伙年纪轻轻就这么厉害，就是有点小心眼，他师父川帮帮主叶开倒是为人宽厚。最开心的是邂逅了神仙姐姐，不知何时才能再见到她？\n";
    	}
    	if (gameData.progress>0){
    		s+= "记录：在酒馆遇到江南一品堂的冷大小姐，这姑娘泼辣无比还瞧不起人，我一定会出人头地给你看！\n";
    	}
    	// This entry is appended unconditionally, so the result is never empty. It is always the
    	// last entry, even at progress zero or below.
    	s+= "记录：娘又托梦给我，让我修习爹爹留下的菜谱。虽然不知道原因，但娘的话我一定会照做。\n";
		return s;
	}

}
