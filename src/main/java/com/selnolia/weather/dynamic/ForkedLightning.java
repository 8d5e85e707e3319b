/*
 * Draws a lightning bolt that grows downward a few segments per frame and sprouts smaller
 * branches. While in STATE_CREATE it first paints a thick glow stroke shaded by a radial gradient
 * running from the bolt's origin to its tip, then the thin bolt. The main bolt adds
 * SecondLightning or ThreedLightning branches through the dynamic manager, and SecondLightning can
 * add ThreedLightning in turn. Each branch receives the parent's remaining lifetime, so branches
 * expire at about the same time as the bolt.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.selnolia.weather.data.AppConstant;

import java.util.Random;

class ForkedLightning extends Lightning {

    Paint mLinght;
    float mLinghtWidth = 50;
    Path mLinghtPath;
    /**
     * Frame counter for the glow: it counts up while lighting is true and back down afterwards.
     */
    int starLightflag=0;
    boolean lighting=true;

    /**
     * Origin saved after init so the glow gradient can span from the origin to the current tip.
     */
    int startX, startY;

    public ForkedLightning(Context context) {
        super(context);
        mLinght = new Paint();
        mLinght.setAntiAlias(true);
        mLinght.setColor(Color.WHITE);
        mLinght.setStyle(Paint.Style.STROKE);
        mLinght.setPathEffect(new CornerPathEffect(15));
        mLinght.setStrokeWidth(mLinghtWidth);
        init(new Random());
        startX = x;
        startY = y;
    }

    @Override
    protected void drawLightning(Canvas canvas) {

        // Glow phase: six frames count starLightflag up to 6, then seven frames count it down to
        // -1, after which the state becomes STATE_RUN and no more glow is drawn.
        if(mState == STATE_CREATE) {
            if (lighting) {
                starLightflag++;
                if(starLightflag>5)
                {
                    lighting=false;
                }
                // The gradient is centred midway between origin and tip, with a radius of half the
                // vertical length; the tiny offset keeps the radius above zero on the first frame,
                // before the tip has moved.
                Shader forkedLightShader=new RadialGradient((startX+x)/2, (startY+y)/2, (y-startY)/2.0f+0.0001f, new int[]{0xffff0000,0xffffffff}, null, Shader.TileMode.CLAMP);
                mLinght.setShader(forkedLightShader);
                canvas.drawPath(mPath, mLinght);
            }
            else{
                starLightflag--;
                if(starLightflag<0)
                {
                    mState = STATE_RUN;
                }
                Shader forkedLightShader=new RadialGradient((startX+x)/2, (startY+y)/2, (y-startY)/2, new int[]{0xffff0000,0xffffffff}, null, Shader.TileMode.CLAMP);
                mLinght.setShader(forkedLightShader);
                canvas.drawPath(mPath, mLinght);
            }
        }

        Random random = new Random();
        int dx, dy;
        // Adds up to seven segments, each 0..19 px down and -10..9 px sideways, and stops once the
        // tip reaches the screen bottom.
        for (int i = 0; i < 7 && y < AppConstant.sScreenHeight; i++) {
            dy = random.nextInt(20);
            dx = random.nextInt(20) - 10;
            y += dy;
            x += dx;
            mPath.rLineTo(dx, dy);
        }

        if (mWidth > 0.3) {
            mWidth -= 0.1;
            mPaint.setStrokeWidth(mWidth);
        }

        canvas.drawPath(mPath, mPaint);

        // On about half the frames, while the tip is on screen, a branch starts at the tip. It is
        // a side branch if a second coin flip allows and the bolt is wider than 1; otherwise it is
        // a short downward twig.
        if (random.nextBoolean()) {
            if(y < AppConstant.sScreenHeight) {
                if (random.nextBoolean() && mWidth > 1) {
                    // The lifetime argument is the parent's remaining milliseconds: with live 1.2
                    // s and 400 ms elapsed it passes 800, which the child divides back into 0.8 s.
                    DynamicManagerFactory.getDynamicManager().addDynamicWeather(new SecondLightning(mContext, mPaint,
                            live * 1000 + (start - System.currentTimeMillis()), x, y, mWidth));
                } else {
                    DynamicManagerFactory.getDynamicManager().addDynamicWeather(new ThreedLightning(mContext, mPaint,
                            live * 1000 + (start - System.currentTimeMillis()),
                            x, y, mWidth, 0));
                }
            }
        }
    }

    class SecondLightning extends Lightning {

        boolean right;

        /**
         * The Paint is copied, so narrowing this branch leaves the parent's stroke width
         * unchanged. The width is a random fraction of up to 0.7 of the parent's, and starting in
         * STATE_RUN skips the glow.
         */
        protected SecondLightning(Context context, Paint paint, float live, int x, int y, float width) {
            super(context);
            Random random = new Random();
            this.x = x;
            this.y = y;
            mPaint = new Paint(paint);
            mPath = new Path();
            mPath.moveTo(x, y);
            this.live = live / 1000;
            mWidth = random.nextFloat() * width * 0.7f;
            mPaint.setStrokeWidth(mWidth);
            this.start = System.currentTimeMillis();
            mState = STATE_RUN;
            right = random.nextBoolean();
        }

        @Override
        void drawLightning(Canvas canvas) {
            Random random = new Random();
            int dx, dy;
            // Each step moves 0..14 px down and 0..14 px toward the chosen side, and growth halts
            // at the screen bottom or side edge.
            if (right) {
                for (int i = 0; i < 7 && y < AppConstant.sScreenHeight && x < AppConstant.sScreenWidth; i++) {
                    dy = random.nextInt(15);
                    dx = random.nextInt(15);
                    y += dy;
                    x += dx;
                    mPath.rLineTo(dx, dy);
                }
            } else {
                for (int i = 0; i < 7 && y < AppConstant.sScreenHeight && x > 0; i++) {
                    dy = random.nextInt(15);
                    dx = random.nextInt(15);
                    y += dy;
                    x -= dx;
                    mPath.rLineTo(-dx, dy);
                }
            }
            canvas.drawPath(mPath, mPaint);
            // On about half the frames a twig is added if this branch is wider than 0.5; direction
            // 1 marks a rightward parent and 2 a leftward one.
            if (random.nextBoolean()) {
                if (mWidth > 0.5) {
                    int direction = 1;
                    if (right) {
                        direction = 1;
                    } else {
                        direction = 2;
                    }
                    DynamicManagerFactory.getDynamicManager().addDynamicWeather(new ThreedLightning(mContext, mPaint,
                            live * 1000 + (start - System.currentTimeMillis()),
                            x, y, mWidth, direction));
                }
            }
        }
    }

    class ThreedLightning extends Lightning {

        int direction;
        int drawLive;
        boolean b;

        /**
         * Twig that grows for one to four frames and is then only redrawn until its lifetime ends.
         * direction 0 means the parent is the main bolt. The flag b picks one of two growth
         * shapes, and the width is a random fraction of up to half the given width.
         */
        protected ThreedLightning(Context context, Paint paint, float live, int x, int y, float width, int direction) {
            super(context);
            Random random = new Random();
            this.x = x;
            this.y = y;
            mPaint = new Paint(paint);
            mPath = new Path();
            mPath.moveTo(x, y);
            this.live = live / 1000;
            mWidth = random.nextFloat() * width * 0.5f;
            mPaint.setStrokeWidth(mWidth);
            this.direction = direction;
            b = random.nextBoolean();
            drawLive = random.nextInt(4) + 1;
            this.start = System.currentTimeMillis();
            mState = STATE_RUN;

        }

        @Override
        void drawLightning(Canvas canvas) {
            Random random = new Random();
            if (drawLive > 0) {
                // Direction 0 grows downward, leaning right or left depending on b. For 1 and 2,
                // when b is set the twig grows mostly sideways, up to 9 px outward with y from -3
                // to 6. Otherwise it grows downward with x from -5 to 4.
                if (direction == 0) {
                    if (b) {
                        for (int i = 0; i < 7; i++) {
                            mPath.rLineTo(random.nextInt(7), random.nextInt(11));
                        }
                    } else {
                        for (int i = 0; i < 7; i++) {
                            mPath.rLineTo(-random.nextInt(7), random.nextInt(11));
                        }
                    }
                } else {
                    if (direction == 1) {
                        if (b) {
                            for (int i = 0; i < 7; i++) {
                                mPath.rLineTo(random.nextInt(10), random.nextInt(10) - 3);
                            }
                        } else {
                            for (int i = 0; i < 7; i++) {
                                mPath.rLineTo(random.nextInt(10) - 5, random.nextInt(10));
                            }
                        }
                    } else {
                        if (b) {
                            for (int i = 0; i < 7; i++) {
                                mPath.rLineTo(-random.nextInt(10), random.nextInt(10) - 3);
                            }
                        } else {
                            for (int i = 0; i < 7; i++) {
                                mPath.rLineTo(random.nextInt(10) - 5, random.nextInt(10));
                            }
                        }
                    }
                }
                drawLive--;
            }
            canvas.drawPath(mPath, mPaint);
        }
    }
}
